package PelsaLor;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The games the tests play, given as (player 1, player 2) payoffs per cell. They are made
 * without printing, so that a test reads only what the algorithm prints.
 */
class Games {
	static GameMatrix of(double[][][] cells) {
		double[][] p1 = new double[cells.length][cells[0].length];
		double[][] p2 = new double[cells.length][cells[0].length];
		for (int x = 0; x < cells.length; x++)
			for (int y = 0; y < cells[0].length; y++) {
				p1[x][y] = cells[x][y][0];
				p2[x][y] = cells[x][y][1];
			}
		PrintStream out = System.out;
		System.setOut(new PrintStream(OutputStream.nullOutputStream()));
		try {
			return new GameMatrix(p1, p2);
		} finally {
			System.setOut(out);
		}
	}

	static GameMatrix prisoners() {
		return of(new double[][][] { { { 3, 3 }, { 0, 5 } }, { { 5, 0 }, { 1, 1 } } });
	}

	static GameMatrix pennies() {
		return of(new double[][][] { { { 1, -1 }, { -1, 1 } }, { { -1, 1 }, { 1, -1 } } });
	}

	static GameMatrix battle() {
		return of(new double[][][] { { { 2, 1 }, { 0, 0 } }, { { 0, 0 }, { 1, 2 } } });
	}

	static GameMatrix zero(int n1, int n2) {
		return of(new double[n1][n2][2]);
	}
}
