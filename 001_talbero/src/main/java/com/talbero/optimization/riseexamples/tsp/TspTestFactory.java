/*
 * Builds test shells for the TSP, either from a TSPLIB instance file or from randomly generated
 * distance matrices. Every shell gets a TspProblemSetup over the data and a TspSolutionGenerator
 * for random starts.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.talbero.optimization.rise.RiseTestShell;
import com.talbero.optimization.riseexamples.tsp.problem.FullMatrixTspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemData;
import com.talbero.optimization.riseexamples.tsp.problem.TspProblemSetup;
import com.talbero.optimization.riseexamples.tsp.reader.TspFileReader;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import org.apache.log4j.Logger;

/**
 * Utility to create new test sessions.
 */
public final class TspTestFactory {

   private static final Logger LOGGER = Logger.getLogger( TspTestFactory.class );

   private TspTestFactory() {
   }

   /**
    * Builds a 20-city instance with random symmetric distances that changes on every call.
    */
   public static RiseTestShell createSmallTsp() {
      return createTestShell( randomSymmetricTspData( 20 ) );
   }

   public static RiseTestShell createTestShell( TsplibInstance inInstance ) {
      LOGGER.info( "load TSPLIB " + inInstance );
      try {
         return createTestShell( createProblemData( inInstance ) );
      } catch ( IOException e ) {
         // Read failures are rethrown unchecked so that callers and tests need no throws clause.
         throw new UncheckedIOException( e );
      }
   }

   public static RiseTestShell createTestShell( TspProblemData inData ) {
      RiseTestShell shell = new RiseTestShell( new TspProblemSetup( inData ) );
      // Without this generator, the shell would have no way to create the random start states used
      // by the tests.
      shell.setSolutionGenerator( new TspSolutionGenerator() );
      return shell;
   }

   private static TspProblemData createProblemData( TsplibInstance inInstance ) throws IOException {
      Path path = inInstance.getPath();
      return new TspFileReader( path ).read();

   }

   /**
    * Every cell gets a distance from 1 to 1000, so d[i][j] and d[j][i] differ independently; the
    * diagonal is then set to zero.
    */
   private static TspProblemData randomAsymmetricTspData( int inSize ) {
      Random r = new Random();
      int[][] distance = new int[ inSize ][ inSize ];
      for ( int[] row : distance ) {
         Arrays.setAll( row, inX -> r.nextInt( 1000 ) + 1 );
      }
      for ( int i = 0; i < inSize; i++ ) {
         distance[ i ][ i ] = 0;
      }
      return new FullMatrixTspProblemData( inSize, distance );
   }

   /**
    * Only the upper triangle is drawn and each value is mirrored, so d[i][j] == d[j][i]. The
    * diagonal stays at the array default of 0. For 3 cities, three values are drawn: (0,1), (0,2)
    * and (1,2).
    */
   public static TspProblemData randomSymmetricTspData( int inSize ) {
      Random r = new Random();
      int[][] distance = new int[ inSize ][ inSize ];
      for ( int i = 0; i < inSize; i++ ) {
         for ( int j = i + 1; j < inSize; j++ ) {
            distance[ i ][ j ] = distance[ j ][ i ] = r.nextInt( 1000 ) + 1;
         }
      }
      return new FullMatrixTspProblemData( inSize, distance );
   }

}
