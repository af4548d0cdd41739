package Cooperative;

/**
 * A Coalition is represented by an array of players (from 1 to n) and a value.
 * Coalition objects are used as input for the algorithms.
 *
 */
public class Coalition {
    private int[] players;
    private double value;
    
    /**
     * Creates a new coalition with a specified set of players and a given value.
     * @param players the players
     * @param value the value
     */
    public Coalition(int[] players, double value) {
        this.players = players;
        this.value = value;
    }
    
    /**
     * Get the players in this coalition.
     * @return the players
     */
    public int[] getPlayers(){
        return players;
    }
    
    /**
     * Get the value of this coalition.
     * @return the value
     */
    public double getValue(){
        return value;
    }
    
    /**
     * Checks if this coalition contains a certain player.
     * @param player The player to check for.
     * @return True iff the player is in this coalition.
     */
    public boolean contains(int player){
        for(int x = 0; x < players.length; x++){
            if(players[x] == player)
                return true;
        }
        return false;
    }
    
    /**
     * Set the value of this coalition.
     * @param value the new value
     */
    public void setValue(double value){
        this.value = value;
    }
    
    /**
     * Compares this coalition to another.
     * @param e the coalition to compare to.
     * @return true iff this coalition contains the same players as the specified one.
     */
    @Override
    public boolean equals(Object e){
        if(!(e instanceof Coalition)) return false;
        Coalition c = (Coalition)e;
        
        // Coalitions of different sizes can never be equal, so the length check lets the loop
        // below test containment in one direction only.
        if(c.getPlayers().length != players.length) return false;
                
        // Sets with the same length and one-way containment count as equal only when neither holds
        // a repeated player, since duplicates are not checked.
        for(int x = 0; x < c.getPlayers().length; x++){
            if(!contains(c.getPlayers()[x]))
                return false;
        }
        return true;
    }
    
    /**
     * Returns a string containing the players in this coalition and the value.
     * @return The string.
     */
    @Override
    public String toString(){
        String s = players.length > 0 ? players[0]+"" : "";
        for(int x = 1; x < players.length; x++){
            s+=" , " + players[x];
        }
        s+= " = "+value;
        return s;
    }
    
}
