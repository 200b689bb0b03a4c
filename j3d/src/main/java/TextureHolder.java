import java.awt.Image;

import org.jogamp.java3d.Texture2D;

/**
 * One node of TextureTable's list.
 */
class TextureHolder{
TextureHolder next;
Image img;
Texture2D tex;
}
