package Common;

/**
 * A dense matrix of doubles, just large enough for the small linear systems of the probability
 * device search.
 */
public class Matrix
{
	private double[][] values;

	/**
	 * @param rows the matrix row by row; the array is kept, not copied
	 */
	public Matrix(double[][] rows)
	{
		this.values = rows;
	}

	public double getValue(int row, int col)
	{
		return values[row][col];
	}

	/**
	 * Solves this (square) matrix times x = rhs by Gaussian elimination with partial pivoting.
	 * @param rhs the right-hand side, one or more columns
	 * @return x, with as many columns as rhs
	 * @throws ArithmeticException if the matrix is singular (a pivot of about zero)
	 */
	public Matrix solve(Matrix rhs)
	{
		int n = values.length, cols = rhs.values[0].length;
		double[][] a = new double[n][];
		double[][] b = new double[n][];
		for(int r = 0; r < n; r++)
		{
			a[r] = values[r].clone();
			b[r] = rhs.values[r].clone();
		}
		for(int c = 0; c < n; c++)
		{
			int p = c;
			for(int r = c+1; r < n; r++)
				if(Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			if(Math.abs(a[p][c]) < 1e-10)
				throw new ArithmeticException("Matrix is singular");
			double[] t = a[c]; a[c] = a[p]; a[p] = t;
			t = b[c]; b[c] = b[p]; b[p] = t;
			for(int r = c+1; r < n; r++)
			{
				double f = a[r][c]/a[c][c];
				for(int k = c; k < n; k++)
					a[r][k] -= f*a[c][k];
				for(int k = 0; k < cols; k++)
					b[r][k] -= f*b[c][k];
			}
		}
		double[][] x = new double[n][cols];
		for(int r = n-1; r >= 0; r--)
			for(int k = 0; k < cols; k++)
			{
				double s = b[r][k];
				for(int j = r+1; j < n; j++)
					s -= a[r][j]*x[j][k];
				x[r][k] = s/a[r][r];
			}
		return new Matrix(x);
	}
}
