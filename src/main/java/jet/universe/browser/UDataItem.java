package jet.universe.browser;

import guitools.Painter;
import guitools.tree.SimpleTreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

/**
 * Tree node wrapping one universe object. validToQuery and usedInQuery record whether the object
 * is allowed by the current base query rule and whether it is in use there; they drive the font
 * colour and the in-use overlay.
 */
public class UDataItem extends SimpleTreeNode {
	boolean validToQuery = false, usedInQuery = false;

	/**
	 * Images
	 */
	public static Image imgConnection = JResource.getImage("Connection"), imgTable = JResource
			.getImage("Table"), imgView = JResource.getImage("View"), imgAlias = JResource.getImage("Alias"), imgSynonym = JResource
			.getImage("Synonym"), imgProcedure = JResource.getImage("Procedure"), imgDataSource = JResource
			.getImage("UserDataSource"), imgFileQuery = JResource.getImage("SQL"), imgQuery = JResource
			.getImage("Query"), imgWherePortion = JResource.getImage("WherePortion"), imgParameter = JResource
			.getImage("Parameter"), imgField = JResource.getImage("Field"), imgCompColumn = JResource
			.getImage("CompCloumn");

	private static Image imgSummary = JResource.getImage("Summary"), imgFormula = JResource
			.getImage("Formula"), imgInvalid = JResource.getImage("Invalid"),
			imgInUse = JResource.getImage("InUseData");

	/**
	 * Return an image representing a query. If query is not valid, merge the
	 * image with an invalid flag. Otherwise return a standard query image.
	 */
	public static Image getQueryImg(JetUQuery query) {
		// A null query is treated as valid and gets the plain image.
		if (query == null || query.isResolvedOK()) {
			return imgQuery;
		}
		return Painter.mergeImage(imgQuery, imgInvalid);
	}

	/**
	 * Get a suitable image for this JetUTreeNode.
	 * 
	 * @param obj
	 *            the object to be represented by a tree node.
	 */
	public static Image getNodeImage(JetUTreeNode obj) {
		// The first matching type wins. A table view that is not a table, view, alias or synonym
		// gets no image (null), and so does any type not listed here.
		if (obj instanceof JetUConnection) {
			return imgConnection;
		} else if (obj instanceof JetUTableView) {
			if (((JetUTableView) obj).isTable())
				return imgTable;
			else if (((JetUTableView) obj).isView())
				return imgView;
			else if (((JetUTableView) obj).isAlias())
				return imgAlias;
			else if (((JetUTableView) obj).isSynonym())
				return imgSynonym;
			else
				return null;
		} else if (obj instanceof JetUProcedure)
			return imgProcedure;
		else if (obj instanceof JetUUserDataSource)
			return imgDataSource;
		else if (obj instanceof JetUFileQuery)
			return imgFileQuery;
		else if (obj instanceof JetUQuery)
			return getQueryImg((JetUQuery) obj);
		else if (obj instanceof JetUWherePortion)
			return imgWherePortion;
		else if (obj instanceof JetUSummary) {
			return getSummaryImg((JetUSummary) obj);
		} else if (obj instanceof JetUFormula) {
			return getFormulaImg((JetUFormula) obj);
		} else if (obj instanceof JetUParameter) {
			return imgParameter;
		} else if (obj instanceof JetUFmlQueryField) {
			// A formula query field shows its formula's image, so a parse error in the formula
			// also marks the field.
			return getFormulaImg(((JetUFmlQueryField) obj).getFormula());
		} else if (obj instanceof JetUCompColQueryField) {
			return imgCompColumn;
		} else if (obj instanceof JetUField || obj instanceof JetUFldQueryField
				|| obj instanceof JetUFileQueryField
				|| obj instanceof JetUProcField || obj instanceof JetUUDSField)
			return imgField;
		else
			return null;
	}

	/**
	 * Return an image representing a formula. If formula is not valid, merge
	 * the image with an invalid flag. Otherwise return a standard formula
	 * image.
	 */
	public static Image getFormulaImg(JetUFormula formula) {
		if (formula == null || formula.isParsedOK()) {
			return imgFormula;
		}
		return Painter.mergeImage(imgFormula, imgInvalid);
	}

	public UDataItem(JetUDBTreeNode obj) {
		// obj must be non-null, since its resource name is read before any check.
		super(getNodeImage(obj), obj.getResourceName(), obj);
		// Entities whose type is unsupported stay in the tree but cannot be selected.
		if (obj != null && obj instanceof JetUResourceEntity
				&& !((JetUResourceEntity) obj).IsTypeSupported()) {
			setSelectable(false);
		}
	}

	/**
	 * Refresh the valid flags based on the rule in the current base query. Set
	 * the font color based on the valid flags.
	 */
	public boolean refreshDataObject(JetUUniverse universe,
			JetUQueriable baseQueryForRule, Vector varVector) {
		boolean imageChanged = false;
		// Returns true only when the image was replaced, so the caller knows to repaint.
		JetUDBTreeNode node = (JetUDBTreeNode) getData();
		if (node != null && node instanceof JetUResourceEntity) {
			try {
				boolean oldUsedInQuery = usedInQuery;
				// With no base query, nothing is valid, and therefore nothing is marked as used.
				if (baseQueryForRule != null) {
					validToQuery = baseQueryForRule.isFieldValidToQuery(
							universe, (JetUResourceEntity) node);
				} else
					validToQuery = false;

				// varVector is matched against the upper-case resource name, so its entries must
				// be upper case. An entity counts as used only if it is also valid.
				usedInQuery = (validToQuery && varVector != null) ? varVector
						.contains(((JetUResourceEntity) node)
								.getResourceNameInUpperCase())
						: false;

				// Valid entities are drawn in blue (0, 0, 0xc0) and all others in black.
				setFontColor(validToQuery ? new Color(0, 0, 0xc0) : Color.black);
				// The image is rebuilt only when the used state flips, or for formulas, whose
				// image also depends on their parse state.
				if (oldUsedInQuery != usedInQuery
						|| node instanceof JetUFormula
						|| node instanceof JetUFmlQueryField) {
					// formula images may change with their parse state
					imageChanged = true;
					Image img = getNodeImage(node);
					setImage(usedInQuery ? Painter.mergeImage(img, imgInUse)
							: img);
				}
			} catch (FormulaHasGrammarError e) {
				imageChanged = resetToInvalid(node);
			} catch (CannotFindFrmlRefFld e) {
				imageChanged = resetToInvalid(node);
			} catch (CannotFindEntity e) {
				imageChanged = resetToInvalid(node);
			}
		}
		return imageChanged;
	}

	/**
	 * Marks the node as not valid and not used when the base query rule cannot be checked.
	 */
	private boolean resetToInvalid(JetUDBTreeNode node) {
		boolean oldUsedInQuery = usedInQuery;
		validToQuery = false;
		usedInQuery = false;
		setFontColor(Color.black);
		if (oldUsedInQuery || node instanceof JetUFormula
				|| node instanceof JetUFmlQueryField) {
			setImage(getNodeImage(node));
			return true;
		}
		return false;
	}

	/**
	 * Applies the in-use overlay without any validity check; a null varVector means not used.
	 */
	public void setUsedImage(JetUResourceEntity obj, Vector varVector) {
		boolean used = varVector == null ? false
				: varVector.contains(obj.getResourceNameInUpperCase());
		Image img = getNodeImage(obj);
		setImage(used ? Painter.mergeImage(img, imgInUse) : img);
	}

	/**
	 * Return an image representing a summary. If summary is not valid, merge
	 * the image with an invalid flag. Otherwise return a standard summary
	 * image.
	 */
	public static Image getSummaryImg(JetUSummary summary) {
		// A null summary is treated as valid and gets the plain image.
		if (summary == null || summary.isParsedOK()) {
			return imgSummary;
		}
		return Painter.mergeImage(imgSummary, imgInvalid);
	}
}
