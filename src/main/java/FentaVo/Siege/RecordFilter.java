/*
 * Empty class with no fields or methods of its own.
 */
package FentaVo.Siege;

public class RecordFilter 
{
}
