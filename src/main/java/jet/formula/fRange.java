package jet.formula;

/**
 * Base of the formula range types: value holds the lower and the upper bound, and a null bound
 * leaves that side open. The bound type lies 22 codes below the range's own code in DataTypeDef.
 */
public abstract class fRange extends fArray
{
    int elementType()
    {
        try {
            return DataTypeDef.ClassToDataType(getClass()) - (DataTypeDef.INTEGERRANGE - DataTypeDef.INTEGER);
        } catch (Exception e) {
            throw new Error(getClass().getName());
        }
    }
}
