package guitools.tree;

import java.awt.Color;
import java.awt.Image;

/**
 * A TreeNode with an image, a text, a text colour and a user object.
 */
public class SimpleTreeNode extends TreeNode
{
    private Image image;
    private String text;
    private Object data;
    private Color fontColor = null;

    public SimpleTreeNode(Image image,String text)
    {
        this(image,text,null);
    }

    public SimpleTreeNode(Image image,String text,Object data)
    {
        this.image = image;
        this.text = text;
        this.data = data;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public Image getImage()
    {
        return image;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }

    /**
     * The colour of the text, or null for the view's own.
     */
    public Color getFontColor()
    {
        return fontColor;
    }

    public void setFontColor(Color c)
    {
        fontColor = c;
    }
}
