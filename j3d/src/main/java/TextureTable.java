import java.awt.Image;

import org.jogamp.java3d.Texture2D;

/**
 * Lookup walks the whole list, so cost grows with the number of entries.
 */
class TextureTable{ // singly linked list of image/texture pairs
TextureHolder start;
TextureHolder end;

public TextureTable(){
start = null;
end = null;
}

/**
 * Compares with ==, so an equal but different Image object is not found; null means no entry.
 */
public Texture2D get(Image img){ // lookup by image identity
TextureHolder old = start;
while(old != null){
   if(img == old.img) return old.tex;
   old = old.next;
   }
return null;
}

/**
 * Appends without checking for an existing entry; get returns the first one added.
 */
public void add(Image img, Texture2D tex){
if(start == null){
    start = new TextureHolder();
    end = start;
    end.img = img;
    end.tex = tex;
	}
else{
    end.next = new TextureHolder();
    end = end.next;
    end.img = img;
    end.tex = tex;
     }
}

}
