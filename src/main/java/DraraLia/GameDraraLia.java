/*
 * Holds a three-player game as three payoff arrays, one per player, each indexed [player 1
 * action][player 2 action][player 3 action]. Action counts come from p1 alone, so all three arrays
 * need its shape.
 */
package DraraLia;

public class GameDraraLia {

    //Variables
    private double[][][] p1, p2, p3;

    public GameDraraLia(double[][][] p1, double[][][] p2, double[][][] p3) {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        printMatrix();
    }

    /**
     * Prints one block per player 3 action and one row per player 1 action, with a payoff triple
     * per player 2 action.
     */
    public void printMatrix() {
        //Print
        for (int z = 0; z < p1[0][0].length; z++) {
            System.out.println("Pl 3 action " + z);
            for (int x = 0; x < p1.length; x++) {
                System.out.print(" [ ");
                for (int y = 0; y < p1[x].length; y++) {
                    System.out.print("" + p1[x][y][z] + "," + p2[x][y][z] + "," + p3[x][y][z] + "\t\t");
                }
                System.out.println(" ]");
            }
            System.out.println();
        }
    }

    public int getActionsP1() {
        return p1.length;
    }

    /**
     * An empty p1 throws ArrayIndexOutOfBoundsException here.
     */
    public int getActionsP2() {
        return p1[0].length;
    }

    public int getActionsP3() {
        return p1[0][0].length;
    }

    public double[][][] getP1() {
        return p1;
    }

    public double[][][] getP2() {
        return p2;
    }
    public double[][][] getP3() {
        return p3;
    }
}
