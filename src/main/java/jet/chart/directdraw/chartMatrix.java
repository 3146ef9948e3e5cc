/*
 * Holds a 3D affine transform as three coefficient rows plus offsets, and maps point arrays
 * through it. Callers reset it with unit or mirror, then chain shift, scale, rotations and mul,
 * each adding a step after what is already stored. Fields start as the identity.
 */
package jet.chart.directdraw;

public class chartMatrix
{
	
	/**
	 * Output x is xx, xy, xz times input x, y, z plus xo; rows y and z follow the same pattern.
	 */
	float xx = 1 ;
	float xy ;
	float xz ;
	float xo ;
	float yx ;
	float yy = 1 ;
	float yz ;
	float yo ;
	float zx ;
	float zy ;
	float zz = 1 ;
	float zo ;


	public void mirror ( )
		{
		xo = xy = xz = yx = yo = yz = zx = zy = zo = 0 ;
		xx = 1 ;
		yy = zz = -1 ;
		}
		
	/**
	 * Maps (x, y, z) to (y, -x, -z).
	 */
	public void benchmarkmirror ( )
		{
		xx = xz = xo = yy = yz = yo = zx = zy = zo = 0 ;
		yx = zz = -1 ;
		xy = 1 ;
		}


	/**
	 * Writes count points, so both arrays need at least that many rows of three entries.
	 */
	public void transform ( float[][] v1 , float[][] v2 , int count )
		{
		float x ;
		float y ;
		float z ;

		for ( int i = 0 ; i < count ; i++ )
			{
			x = v1[i][0] ;
			y = v1[i][1] ;
			z = v1[i][2] ;

			v2[i][0] = x * xx + y * xy + z * xz + xo ;
			v2[i][1] = x * yx + y * yy + z * yz + yo ;
			v2[i][2] = x * zx + y * zy + z * zz + zo ;
			}

		return ;
		}

	/**
	 * The z row is skipped, so v2 rows need only two entries; the int cast truncates toward zero,
	 * so -2.7 becomes -2.
	 */
	public void transform ( float[][] v1 , int[][] v2 , int count )
		{

		float x ;
		float y ;
		float z ;

		for ( int i = 0 ; i < count ; i++ )
			{
			x = v1[i][0] ;
			y = v1[i][1] ;
			z = v1[i][2] ;

			v2[i][0] = (int) ( x * xx + y * xy + z * xz + xo ) ;
			v2[i][1] = (int) ( x * yx + y * yy + z * yz + yo ) ;
			}

		return ;
		}


	public void unit ( )
		{
		xo = xy = xz = yx = yo = yz = zx = zy = zo = 0 ;
		xx = yy = zz = 1 ;
		return ;
		}

	public void shift ( float dx , float dy , float dz )
		{
		xo +=dx ;
		yo +=dy ;
		zo +=dz ;
		return ;
		}

	/**
	 * Stores mat applied after this matrix, offsets included; results go to temporaries first
	 * because each one reads the old coefficients.
	 */
	public void mul ( chartMatrix mat )
		{

		float h0 , h1 , h2 , h3 , h4 , h5 , h6 , h7 , h8 , h9 , h10 , h11 ;

		h0 = xx * mat.xx + yx * mat.xy + zx * mat.xz ;
		h1 = xy * mat.xx + yy * mat.xy + zy * mat.xz ;
		h2 = xz * mat.xx + yz * mat.xy + zz * mat.xz ;
		h3 = xo * mat.xx + yo * mat.xy + zo * mat.xz + mat.xo ;

		h4 = xx * mat.yx + yx * mat.yy + zx * mat.yz ;
		h5 = xy * mat.yx + yy * mat.yy + zy * mat.yz ;
		h6 = xz * mat.yx + yz * mat.yy + zz * mat.yz ;
		h7 = xo * mat.yx + yo * mat.yy + zo * mat.yz + mat.yo ;


		h8 = xx * mat.zx + yx * mat.zy + zx * mat.zz ;
		h9 = xy * mat.zx + yy * mat.zy + zy * mat.zz ;
		h10 = xz * mat.zx + yz * mat.zy + zz * mat.zz ;
		h11 = xo * mat.zx + yo * mat.zy + zo * mat.zz + mat.zo ;

		xx = h0 ;
		xy = h1 ;
		xz = h2 ;
		xo = h3 ;
		yx = h4 ;
		yy = h5 ;
		yz = h6 ;
		yo = h7 ;
		zx = h8 ;
		zy = h9 ;
		zz = h10 ;
		zo = h11 ;
		return ;

		}


	/**
	 * Mixes the y and z rows after the current transform, with theta converted from degrees by
	 * pi/180; at 90 degrees the new y row is the old z row.
	 */
	public void xrot ( double theta )
		{
		float h0 ;
		float h1 ;
		float h2 ;
		float h3 ;
		float my ;
		float mz ;
		float cz ;
		float sz ;

		cz = (float) Math.cos ( theta = theta * 0.017453292500000002 ) ;
		sz = (float) Math.sin ( theta ) ;

		h0 = yx * cz + zx * sz ;
		h1 = yy * cz + zy * sz ;
		h2 = yz * cz + zz * sz ;
		h3 = yo * cz + zo * sz ;
		my = zx * cz - yx * sz ;
		mz = zy * cz - yy * sz ;
		// zz and zo change in place before yz and yo do, so they still read the old y row.
		zz = zz * cz - yz * sz ;
		zo = zo * cz - yo * sz ;
		yo = h3 ;
		yx = h0 ;
		yy = h1 ;
		yz = h2 ;
		zx = my ;
		zy = mz ;

		return ;
		}

	public void yrot ( double theta )
		{

		float h0 ;
		float h1 ;
		float h2 ;
		float h3 ;
		float my ;
		float mz ;
		float cz ;
		float sz ;

		cz = (float) Math.cos ( theta = theta * 0.017453292500000002 ) ;
		sz = (float) Math.sin ( theta ) ;
		h0 = xx * cz + zx * sz ;
		h1 = xy * cz + zy * sz ;
		h2 = xz * cz + zz * sz ;
		h3 = xo * cz + zo * sz ;

		my = zx * cz - xx * sz ;
		mz = zy * cz - xy * sz ;
		zz = zz * cz - xz * sz ;
		zo = zo * cz - xo * sz ;

		xo = h3 ;
		xx = h0 ;
		xy = h1 ;
		xz = h2 ;
		zx = my ;
		zy = mz ;
		}

	// rotation about the z axis, angle in degrees
	void zrot ( double theta )
		{
		float h0 ;
		float h1 ;
		float h2 ;
		float h3 ;
		float mz ;
		float my ;
		float cz ;
		float sz ;

		cz = (float) Math.cos ( theta = theta * 0.017453292500000002 ) ;
		sz = (float) Math.sin ( theta ) ;
		h0 = yx * cz + xx * sz ;
		h1 = yy * cz + xy * sz ;
		h2 = yz * cz + xz * sz ;
		h3 = yo * cz + xo * sz ;
		my = xx * cz - yx * sz ;
		mz = xy * cz - yy * sz ;
		xz = xz * cz - yz * sz ;
		xo = xo * cz - yo * sz ;
		yo = h3 ;
		yx = h0 ;
		yy = h1 ;
		yz = h2 ;
		xx = my ;
		xy = mz ;
		}

	/**
	 * Whole rows are scaled, offsets included, so scale(2,1,1) after shift(3,0,0) gives an x
	 * offset of 6.
	 */
	public void scale ( float sx , float sy , float sz )
		{
		xx *= sx ;
		xy *= sx ;
		xz *= sx ;
		xo *= sx ;
		yx *= sy ;
		yy *= sy ;
		yz *= sy ;
		yo *= sy ;
		zx *= sz ;
		zy *= sz ;
		zz *= sz ;
		zo *= sz ;
		return ;
		}
	}
