package com.telnoren.rapidconnectdevice.zcl;

import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoverCommandEnum;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt8;

import java.util.Objects;

/**
 * Identifies a cluster command by ID, cluster side and discovery type. The ID and side getters
 * return fresh copies, so callers cannot change a stored command through them.
 */
public class Command
{
    private final UInt8 commandID;
    private final ClusterSideEnum clusterSide;
    private final DiscoverCommandEnum commandType;

    /**
     * Create a new command. The arguments are stored by reference.
     *
     * @param commandID
     * @param clusterSide
     * @param commandType
     */
    public Command(final UInt8 commandID,
                   final ClusterSideEnum clusterSide,
                   final DiscoverCommandEnum commandType
    ){
        
        // A null argument fails here with NullPointerException, before the side check.
        Objects.requireNonNull( commandID );
        Objects.requireNonNull( clusterSide );
        Objects.requireNonNull( commandType );
        
        // Check the ClusterSide Validity
        byte server = ClusterSideEnum.ConcreteClusterSideEnum.SERVER.getCode();
        byte client = ClusterSideEnum.ConcreteClusterSideEnum.CLIENT.getCode();
        
        // Only the SERVER and CLIENT codes are accepted; any other code throws.
        if ( clusterSide.getCode() != server && clusterSide.getCode() != client ){
            throw new IllegalArgumentException( "Invalid Cluster Side: " + SerialUtil.toFormattedHexString( clusterSide.getBytes() ) );
        }
        
        
        this.commandID = commandID;
        this.clusterSide = clusterSide;
        this.commandType = commandType;
    } // Command

    /**
     * Return a clone of the command ID for this command.
     *
     * @return command ID clone.
     */
    public UInt8 getCommandID(){
        // Each call returns a new instance, so compare the result with equals, not ==.
        return new UInt8( commandID.getValue() );
    } // getCommandID

    /**
     * Return a clone of the {@link ClusterSideEnum} for this command.
     *
     * @return cluster side clone.
     */
    public ClusterSideEnum getClusterSide(){
        return new ClusterSideEnum( clusterSide.getCode() );
    } // getClusterSide

    /**
     * Return the command type.
     *
     * @return command type.
     */
    public DiscoverCommandEnum getCommandType(){
        return commandType;
    } // getCommandType

    /**
     * Override the object hash code.
     *
     * @return hash of ID, cluster side and command type.
     */
    @Override
    public int hashCode(){

        int prime = 101;
        int hash = 7;
        // Uses the same three fields as equals, so equal commands produce equal hashes.
        hash = prime * hash + this.commandID.hashCode();
        hash = prime * hash + this.clusterSide.hashCode();
        hash = prime * hash + Objects.hash( this.commandType );
        return hash;
    } // hashCode

    /**
     * Override the object equals method.
     *
     * @param other the other object
     * @return true if ID, cluster side and command type match.
     */
    @Override
    public boolean equals( Object other )
    {
        // Check for null
        if ( other == null )
        {
            return false;
        }

        // State if the objects are equal if they have same reference.
        if ( this == other )
        {
            return true;
        }

        // Check for object
        if ( !( other instanceof Command ) )
        {
            return false;
        }

        // Compare ID, side and type
        Command otherCommand = (Command) other;

        // Compares the stored fields directly rather than the copies the getters return;
        // getCommandType returns the stored enum itself.
        return this.commandID.equals( otherCommand.commandID )
               && this.clusterSide.equals( otherCommand.clusterSide )
               && this.commandType.equals( otherCommand.getCommandType() );

    } // equals

    /**
     * Override the default string method.
     *
     * @return string rep of the command.
     */
    @Override
    public String toString(){

        // Instantiate a new StringBuilder
        StringBuilder sb = new StringBuilder();

        // Command ID
        sb.append( "ID: " + SerialUtil.toFormattedHexString( this.commandID.getBytes() ) );
        sb.append( " " );

        // Cluster Side
        sb.append( "ClientOrServer: " + this.clusterSide.getLabel() + String.format( "(0x%02X)", this.clusterSide.getCode() ) );
        sb.append( " " );

        // Command Type
        sb.append( "CommandType: " + this.commandType.name() );

        // Return the formatted string.
        return sb.toString();
    } // toString

}  // Command
