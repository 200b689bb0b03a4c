/*
 * Reads a group of polygons from a text file resolved against the game's document base. The first
 * line is skipped, then each polygon starts with a point-count line, followed by a color line and
 * that many x, y, z triples, which loadPolygon parses. The first polygon read becomes the group's
 * seed and later ones are added to it. On any failure the group built so far is returned, which is
 * a single black one-point placeholder if nothing was read.
 */
import java.awt.Color;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

class LoadGroups{ 
	
	Darkwar3D2004Game dw;
	
	public LoadGroups(Darkwar3D2004Game dw){
		
		this.dw = dw;
		
	}
	
	
	
	public Group loadGroup(String f){
		
		// The placeholder group is returned when the file cannot be opened or holds no polygon.
		Vektor np = new Vektor(0,0,0);
		Polygon eP = new Polygon(new Color(0), np);
		Group t = new Group(eP);
		
		InputStream     stream;
		try{
			stream = (new URL(dw.getDocumentBase(), f)).openStream();
			// open the file
			BufferedReader dis = new BufferedReader(new InputStreamReader(stream));
			String line = "";
			// The first line is read and ignored.
			line = dis.readLine();
			
			boolean b = true;
			
			while((line = dis.readLine()) != null){
				
				// A count line that is not a number throws, and reading stops with the polygons
				// read so far.
				Polygon p = loadPolygon(dis, new Integer(line).intValue());
				if(p == null) break;
				// The first real polygon replaces the placeholder instead of being added to it.
				if(b){ b = false; t = new Group(p);}else{
					t.addpol(p);
				}
				
			}
			dis.close();
			stream.close();
			// there was a problem reading the file
		}catch(Exception e){
			
		}
		return t;
	}
	
	public Polygon loadPolygon(BufferedReader dis, int anz){
		
		Polygon p0 = null;
		
		try{
			int color = new Integer(dis.readLine()).intValue();
			int x = new Integer(dis.readLine()).intValue();
			int y = new Integer(dis.readLine()).intValue();
			int z = new Integer(dis.readLine()).intValue();
			p0 = new Polygon(new Color(color), new Vektor(x,y,z));
			int i=0;
			// The first point is already read, so anz-1 more triples follow: anz 3 reads two more
			// points.
			for(i=0; i<anz-1; i++){
				int x0 = new Integer(dis.readLine()).intValue();
				int y0 = new Integer(dis.readLine()).intValue();
				int z0 = new Integer(dis.readLine()).intValue();
				p0.addpoint(new Vektor(x0,y0,z0));
			}
		}catch(Exception e){
			// A missing or non-numeric line makes the whole polygon null, which ends the group.
			p0 = null;
		}
		
		return p0;
	}
	
	
}
