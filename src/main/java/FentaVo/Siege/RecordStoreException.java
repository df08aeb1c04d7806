/*
 * Checked exception that only carries a message to Exception.
 */
package FentaVo.Siege;

public class RecordStoreException extends Exception 
{

	public RecordStoreException(String error)
	{
		super(error);		
	}

}
