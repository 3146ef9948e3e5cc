package dalvania;

/**
 * Inherits every step from ComponentReg unchanged.
 */
class WhiteBoardReg extends ComponentReg {

	// read as a plain component, not as a container
}
