/*
 * Subtype of RecordStoreException carrying only a message; catching the parent catches it.
 */
package FentaVo.Siege;

public class RecordStoreNotFoundException extends RecordStoreException 
{

	public RecordStoreNotFoundException(String error)
	{
		super(error);	
	}
}
