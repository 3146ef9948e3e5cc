/*
 * Callbacks for when an ImageButton's prompt begins and when it ends.
 */
package guitools;

public interface PromptListener {
  public void promptBegin(ImageButton btn);
  public void promptEnd(ImageButton btn);
}
