package com.talbero.optimization.rise.dv;

import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.google.common.io.ByteStreams;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.RiseUtils;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.app.AppContext;
import com.talbero.optimization.rise.dv.hash.DecisionStateHasher;
import com.talbero.optimization.rise.dv.hash.GuavaDecisionStateHasher;
import com.talbero.optimization.rise.dv.hash.HashCode;
import com.talbero.optimization.rise.problem.ProblemSetup;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Basic decision variable service. The decision variable factories are taken
 * from the {@link ProblemSetup} resource.
 * <p>
 * Candidate class to extend:
 * <ul>
 *     <li>{@link BasicDecisionState} - provides basic functionality for your decision state.
 *     If you have special-case situations (e.g., dynamic number of DV's, etc) then extend this
 *     or create your own to contain the various DV's.</li>
 * </ul>
 *
 */
public class BasicDecisionVariableService extends AbstractAppComponent implements DecisionVariableService
{
    private static final Logger LOGGER = Logger.getLogger( BasicDecisionVariableService.class );

    /**
     * decision variable factories
     */
    protected List<DecisionVariableFactory> _dvFactories;
    /**
     * A view over _dvFactories, handed out by getFactories; it follows any later change to the
     * backing list.
     */
    protected List<DecisionVariableFactory> _dvFactoriesUnmodifiable;
    /**
     * the base hash code for this decision variable set
     */
    protected HashCode _dvHashCode;

    /**
     * Initialize this resource. Initialization includes validating the
     * factories, initializing the hash code, and setting up the hasher
     * factory resource.
     *
     * @param inContext context in which initialization occurs
     */
    @Override
    public void initSub( AppContext inContext )
    {
        // create the list of decision variable factories
        initDvFactories();
        // Subclasses that override initDvFactories must still set both lists.
        Preconditions.checkNotNull( _dvFactories, "_dvFactories cannot be null" );
        Preconditions.checkNotNull( _dvFactoriesUnmodifiable, "_dvFactoriesUnmodifiable cannot be null" );

        // initialize the hash code that is used to salt various hash codes of
        // DecisionState
        initDvHashCode();
        Preconditions.checkNotNull( _dvHashCode, "_dvHashCode cannot be null" );

        // bind a supplier of DecisionStateHasher, rather than a single instance;
        // those hashers do not necessarily support concurrency, so the user
        // asks for a single instance whenever they need it
        inContext.putSupplierIfAbsent( RiseResources.DV_HASHER, this::createHasher );
    }

    /**
     * Initializes {@link #_dvFactories}, a collection of {@link DecisionVariableFactory}
     * instances, which specify the decision variables in your problem. They are
     * taken from the {@link RiseResources#PROBLEM_SETUP problem setup}.
     */
    protected void initDvFactories()
    {
        ProblemSetup setup = findResource( RiseResources.PROBLEM_SETUP );
        // Copied so later changes to the setup's list don't affect this service; list order must
        // match DV indices.
        _dvFactories = new ArrayList<>( setup.getDvFactories() );
        _dvFactoriesUnmodifiable = Collections.unmodifiableList( _dvFactories );
        if ( _dvFactories.isEmpty() )
        {
            throw new IllegalStateException( "no decision variables have been defined, " +
                    "see implementation in " + setup.getClass() );
        }
        // Names are checked before indices; both throw IllegalStateException and stop
        // initialization.
        checkNames();
        checkIndices();
    }

    /**
     * Initializes {@link #_dvHashCode}, a hash code that summarizes the decision
     * variables. The purpose of this field is to add uniqueness in
     * {@link DecisionState#getHashCode() the hash codes} calculated from
     * {@link DecisionState} instances, and is used to salt the hasher function
     * via {@link DecisionStateHasher#setSalt(byte[])}.
     * <p>
     * The hash code is calculated from the name and the {@link Class#getName()
     * class name} of each decision variable factory:
     * <ul>
     * <li>Get a new instance of {@link MessageDigest} by calling
     * {@link #createMessageDigest()}. </li>
     * <li>Write the properties to a {@link DigestOutputStream} which wraps the
     * {@link MessageDigest} created above and an
     * {@link ByteStreams#nullOutputStream()}.</li>
     * <li>Set {@link #_dvHashCode} to {@link MessageDigest#digest() the
     * digest}.</li>
     * </ul>
     *
     */
    protected void initDvHashCode()
    {
        MessageDigest messageDigest = createMessageDigest();
        // The writer must be closed before digest() so its buffered characters are encoded and
        // pass through the digest stream. Try-with-resources closes it before the digest is taken.
        try ( DigestOutputStream digestStream = new DigestOutputStream(
                ByteStreams.nullOutputStream(),
                messageDigest ); OutputStreamWriter writer = new OutputStreamWriter(
                digestStream,
                Charset.forName( "UTF-8" ) ); )
        {
            // Order matters. Renaming a DV, changing a factory class or reordering the factories
            // changes the salt, and with it every state hash.
            for ( DecisionVariableFactory f : _dvFactories )
            {
                writer.write( f.getDvName() );
                writer.write( f.getClass().getName() );
            }
        }
        catch ( IOException e )
        {
            throw new UncheckedIOException( e.getMessage() + " while creating the decision variable hash code", e );
        }
        _dvHashCode = new HashCode( messageDigest.digest() );
    }

    /**
     * Creates a DecisionStateHasher, using {@link #_dvHashCode} to salt it.
     * Users could directly call this method if they need to have their own
     * DecisionStateHasher for a custom purpose. Otherwise, they can use the
     * system-wide one registered as a {@link RiseResources#DV_HASHER supplier}.
     * <p>
     * It should be sufficient to use the implementations provided for free (we
     * currently use {@link GuavaDecisionStateHasher}),  but you could re-wire
     * stuff here if needed.
     *
     * @return the new DecisionStateHasher instance
     */
    @Override
    public DecisionStateHasher createHasher()
    {
        // A new hasher on every call, so hashers are never shared between threads; the salt makes
        // hashes depend on the DV layout.
        DecisionStateHasher hasher = new GuavaDecisionStateHasher( Hashing.murmur3_128() );
        hasher.setSalt( _dvHashCode.getBytesCopy() );

        return hasher;
    }

    /**
     * Create a new decision vector from the given {@code inVariables}. This
     * will {@link DecisionVariable#checkState() check the state} of each
     * {@code inVariables} value. Validates that the correct number of decision
     * variables was created. No other validation is performed. Doesn't make
     * any copies of {@code inVariables}, just references them.
     * <p>
     * This is intended for use either by {@link DecisionVariableFactory} classes
     * when the state of a newly-created {@link DecisionState} is being built,
     * or within copy operations where {@link DecisionState#copyValueOf(DecisionState)}
     * needs to be wrapped, as it were.
     * <p>
     * The default implementation returns {@link BasicDecisionState}.
     * Override as necessary if your problem makes use of related classes,
     * or something even more advanced.
     *
     * @param inVariables one or more variables which will form the state
     *                    of new decision vector instance
     * @return a new {@code DecisionState}, with the states provided as
     * the argument
     */
    @Override
    public DecisionState wrap( DecisionVariable... inVariables )
    {
        // Every variable is checked before the count, so a bad variable throws even when the count
        // is also wrong. A null array throws NullPointerException here.
        for ( DecisionVariable dv : inVariables )
            dv.checkState();
        if ( inVariables.length != getDvCount() )
            throw new IllegalStateException( "unexpected number of decision variables [expected " + getDvCount() + ", found " + inVariables.length + ']' );
        // The array is wrapped without copying, so later changes to inVariables show in the
        // returned state.
        return BasicDecisionState.create( inVariables );
    }

    /**
     * Get the number of decision variables in this problem.
     *
     * @return the number of decision variables
     */
    @Override
    public int getDvCount()
    {
        return _dvFactories.size();
    }

    /**
     * Creates a {@link MessageDigest} instance, used by {@link #initDvHashCode()}.
     *
     * @return a message digest instance
     */
    protected MessageDigest createMessageDigest()
    {
        try
        {
            // Used only as a fingerprint of the DV layout. Every Java platform must provide MD5,
            // so the catch is not expected in practice.
            return MessageDigest.getInstance( "MD5" );
        }
        catch ( NoSuchAlgorithmException e )
        {
            LOGGER.error( "while creating message digest", e );
            // Rethrown unchecked so initialization fails instead of continuing without a salt.
            throw new IllegalArgumentException( "cannot locate algorithm MD5", e );
        }
    }

    /**
     * Checks that the names of the decision variable factories in
     * {@link #_dvFactories} are unique and legal.
     */
    protected void checkNames()
    {
        Set<String> names = new HashSet<>( _dvFactories.size() );
        for ( DecisionVariableFactory f : _dvFactories )
        {
            String name = f.getDvName();
            // Set.add returns false on a repeat. Uniqueness is tested before legality, so a
            // duplicated illegal name is reported as a duplicate.
            if ( !names.add( name ) )
                throw new IllegalStateException( "decision variable names must be unique: " + f );
            RiseUtils.checkLegalName( name );
            LOGGER.info( "adding decision variable: " + f );
        }
    }

    /**
     * Factory at position i must report index i. For example, indices 0, 1, 3 fail at position 2.
     */
    protected void checkIndices()
    {
        int n = _dvFactories.size();
        for ( int i = 0; i < n; i++ )
        {
            if ( i != _dvFactories.get( i ).getDvIndex() )
                throw new IllegalStateException( "decision variables must appear in index order, expected " + i + ", " + _dvFactories.get( i ) );
        }
    }

    /**
     * Create a new {@link DecisionState} instance. Uses the
     * {@link #_dvFactories decision variable factories} to create new
     * decision variable instances, then wraps them in a new
     * {@link BasicDecisionState}.
     *
     * @return a new {@code DecisionState} instance
     */
    @Override
    public DecisionState createNewState()
    {
        // The new state has no hash set; it stays null until someone sets it.
        DecisionVariable[] arr = new DecisionVariable[_dvFactories.size()];
        for ( int i = 0; i < arr.length; i++ )
            arr[i] = _dvFactories.get( i ).createDv();
        return new BasicDecisionState( arr );
    }

    @Override
    public List<DecisionVariableFactory> getFactories()
    {
        return _dvFactoriesUnmodifiable;
    }
}
