/*
 * A JRObjectResult subtype that adds no fields or methods of its own.
 */
package jet.datastream;

public class DSChart extends JRObjectResult
{
}
