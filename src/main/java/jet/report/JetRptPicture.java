/*
 * Image report object with type code 128 and a default size of 30 by 30. It puts its picture name
 * and auto-size properties in their own group and removes the Color group. afterInit calls
 * getImage once after the base initialisation, so the picture is resolved as soon as the object is
 * set up.
 */
package jet.report;

import java.awt.Image;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetImgProperty;

public class JetRptPicture extends JRObjectTemplate {
    public JetImgProperty pictureName = new JetImgProperty(this,"PictureName");
    public JetBoolean autosize = new JetBoolean(this,"AutoSize",true);

    public void afterInit()
    {
        super.afterInit();
        getImage();
    }

    public JetRptPicture() {
        objectType =  128;
        width.set(30);
        height.set(30);

        addPropertyGroup("PictureProperty");
        addPropertyToGroup("AutoSize","PictureProperty");
        addPropertyToGroup("PictureName","PictureProperty");
        removePropertyGroup("Color");
    }

    public String getInstancePrefix() {
        return "Image";
    }

    public String getPrefix(){
        return JResource.getLabel("Image");
    }

    /**
     * A picture name without a colon is resolved against the data source's universe path. A name
     * with a colon is resolved with an empty base path. Any failure, including a missing data
     * source or a result that is not an Image, yields null.
     */
    public synchronized Image getImage() {
       try{
            String path="";
            if(pictureName.get().indexOf(":")==-1)
                path=getRptDataSource().getUniversePath();
            return (Image)pictureName.getResource(path);
       }catch(Throwable ex){return null;}
   }


}
