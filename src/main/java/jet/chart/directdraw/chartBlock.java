/*
 * A growable list of 3D float vertices and their 2D int projections. addVertex appends, transform
 * projects the first vcnt vertices into tvert through a chartMatrix, and clear resets the count
 * but keeps the arrays.
 */
package jet.chart.directdraw;

public class chartBlock{
	public float[][] vert=new float[10][3];

	public int[][] tvert;	//transformed vertices
	public int vcnt=0;

	public void addVertex(float x,float y,float z){
		try{
			vert[vcnt][0]=x;
			vert[vcnt][1]=y;
			vert[vcnt][2]=z;
		}catch(ArrayIndexOutOfBoundsException e){
			float[][] tmpv=new float[2*vert.length][3];
			System.arraycopy(vert,0,tmpv,0,vert.length);
			vert=tmpv;
			vert[vcnt][0]=x;
			vert[vcnt][1]=y;
			vert[vcnt][2]=z;
		}
		vcnt++;
	}

	public void transform(chartMatrix matrix){
		// tvert is reallocated only when too small, so it may hold stale rows beyond vcnt.
		if((tvert==null)||(tvert.length<vcnt)) tvert=new int[vcnt][2];
		matrix.transform(vert,tvert,vcnt);
	}

	public void clear(){
		vcnt=0;
	}
}
