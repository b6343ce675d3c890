/*
 * Describes TSPLIB problem instances by file name, city count and best known route length, and
 * derives a size class from the city count. The size class sets the iteration limit, the time
 * limit in milliseconds and the tolerance the tests use. The file suffix decides whether an
 * instance is symmetric or asymmetric, and therefore which test-data directory getPath resolves.
 */
package com.talbero.optimization.riseexamples.tsp;

import com.google.common.base.Throwables;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.List;

public class TsplibInstance implements Serializable {

   /**
    * Collects the static constants by reflection: a field is taken when its type can hold a
    * TsplibInstance, which rules out the String, int, long and ProblemSize instance fields. Order
    * follows getDeclaredFields, which the JDK does not promise to be declaration order. Any
    * reflection failure is rethrown unchecked.
    */
   public static List<TsplibInstance> getAllInstances() {
      try {
         List<TsplibInstance> list = new LinkedList<>();
         for ( Field f : TsplibInstance.class.getDeclaredFields() ) {
            if ( f.getType().isAssignableFrom( TsplibInstance.class ) ) {
               list.add( ( TsplibInstance ) f.get( null ) );
            }
         }
         return list;
      } catch ( Exception e ) {
         throw Throwables.propagate( e );
      }
   }

   // Symmetric Instances

   public static final TsplibInstance BAYG29 = new TsplibInstance( "bayg29.tsp", 29, 1610 );
   public static final TsplibInstance BAYS29 = new TsplibInstance( "bays29.tsp", 29, 2020 );
   public static final TsplibInstance BRAZIL58 = new TsplibInstance( "brazil58.tsp", 58, 25395 );
   public static final TsplibInstance BRG180 = new TsplibInstance( "brg180.tsp", 180, 1950 );
   public static final TsplibInstance DANTZIG42 = new TsplibInstance( "dantzig42.tsp", 42, 699 );
   public static final TsplibInstance GR17 = new TsplibInstance( "gr17.tsp", 17, 2085 );
   public static final TsplibInstance GR21 = new TsplibInstance( "gr21.tsp", 21, 2707 );
   public static final TsplibInstance GR24 = new TsplibInstance( "gr24.tsp", 24, 1272 );
   public static final TsplibInstance GR48 = new TsplibInstance( "gr48.tsp", 48, 5046 );
   public static final TsplibInstance FRI26 = new TsplibInstance( "fri26.tsp", 26, 937 );
   public static final TsplibInstance HK48 = new TsplibInstance( "hk48.tsp", 48, 11461 );
   public static final TsplibInstance PA561 = new TsplibInstance( "pa561.tsp", 561, 2763 );
   public static final TsplibInstance SI175 = new TsplibInstance( "si175.tsp", 175, 21407 );
   public static final TsplibInstance SI535 = new TsplibInstance( "si535.tsp", 535, 48450 );
   public static final TsplibInstance SI1032 = new TsplibInstance( "si1032.tsp", 1032, 92650 );
   public static final TsplibInstance A280 = new TsplibInstance( "a280.tsp", 280, 2579 );
   public static final TsplibInstance BERLIN52 = new TsplibInstance( "berlin52.tsp", 52, 7542 );
   public static final TsplibInstance BIER127 = new TsplibInstance( "bier127.tsp", 127, 118282 );
   public static final TsplibInstance CH130 = new TsplibInstance( "ch130.tsp", 130, 6110 );
   public static final TsplibInstance CH150 = new TsplibInstance( "ch150.tsp", 150, 6528 );
   public static final TsplibInstance D198 = new TsplibInstance( "d198.tsp", 198, 15780 );
   public static final TsplibInstance D493 = new TsplibInstance( "d493.tsp", 493, 35002 );
   public static final TsplibInstance D657 = new TsplibInstance( "d657.tsp", 657, 48912 );
   public static final TsplibInstance D1291 = new TsplibInstance( "d1291.tsp", 1291, 50801 );
   public static final TsplibInstance D1655 = new TsplibInstance( "d1655.tsp", 1655, 62128 );
   public static final TsplibInstance D2103 = new TsplibInstance( "d2103.tsp", 2103, 80450 );
   public static final TsplibInstance EIL51 = new TsplibInstance( "eil51.tsp", 51, 426 );
   public static final TsplibInstance EIL76 = new TsplibInstance( "eil76.tsp", 76, 538 );
   public static final TsplibInstance EIL101 = new TsplibInstance( "eil101.tsp", 101, 629 );
   public static final TsplibInstance FL417 = new TsplibInstance( "fl417.tsp", 417, 11861 );
   public static final TsplibInstance FL1400 = new TsplibInstance( "fl1400.tsp", 1400, 20127 );
   public static final TsplibInstance ST70 = new TsplibInstance( "st70.tsp", 70, 675 );
   public static final TsplibInstance TSP225 = new TsplibInstance( "tsp225.tsp", 225, 3916 );

   private final String _name;
   private final int _cityCount;
   private final long _bestScore;
   private final ProblemSize _problemSize;

   public TsplibInstance( String inName, int inCityCount, long inBestScore ) {
      // The public constructor always derives the size class from the city count.
      this( inName, inCityCount, inBestScore, getProblemSize( inCityCount ) );
   }

   /**
    * This package-private constructor allows an explicit size class that ignores the city-count
    * thresholds.
    */
   TsplibInstance( String inName, int inCityCount, long inBestScore, ProblemSize inProblemSize ) {
      _name = inName;
      _cityCount = inCityCount;
      _bestScore = inBestScore;
      _problemSize = inProblemSize;
   }

   //------------------------------------------------------------------------------------------------------------------

   public String getName() {
      return _name;
   }

   public int getCityCount() {
      return _cityCount;
   }

   public long getBestScore() {
      return _bestScore;
   }

   public ProblemSize getProblemSize() {
      return _problemSize;
   }

   @Override
   public String toString() {
      return "TsplibInstance{" +
            "_name='" + _name + '\'' +
            ", _cityCount=" + _cityCount +
            ", _bestScore=" + _bestScore +
            ", _problemSize=" + _problemSize +
            '}';
   }

   /**
    * These two checks are suffix tests and are not complements: a name with neither suffix is
    * neither symmetric nor asymmetric.
    */
   public boolean isSymmetric() {
      return _name.endsWith( ".tsp" );
   }

   public boolean isAsymmetric() {
      return _name.endsWith( ".atsp" );
   }

   public Path getPath() {
      if ( isSymmetric() ) {
         // The path is relative, so it resolves against the process working directory.
         return Paths.get( "../extrafiles/rise/problems/tsp/testdata/symmetric", _name );
      } else if ( isAsymmetric() ) {
         return Paths.get( "../extrafiles/rise/problems/tsp/testdata/asymmetric", _name );
      } else {
         // Names ending in neither suffix have no data directory.
         throw new IllegalArgumentException( "cannot find path for " + this );
      }
   }

   /**
    * The thresholds are under 100 cities for SMALL, 100 to 999 for MEDIUM and 1000 or more for
    * LARGE. EIL76 is SMALL, EIL101 is MEDIUM and D1291 is LARGE.
    */
   static ProblemSize getProblemSize( int inCityCount ) {
      if ( inCityCount < 100 ) {
         return ProblemSize.SMALL;
      } else if ( inCityCount < 1000 ) {
         return ProblemSize.MEDIUM;
      }
      return ProblemSize.LARGE;
   }

   /**
    * Each size holds an iteration limit, a time limit given in seconds, and a multiplier applied
    * to the best known score to give the acceptable route length.
    */
   public enum ProblemSize {

      SMALL( 2_000_000, 30, 1.0 ),
      MEDIUM( 5_000_000, 60, 1.1 ),
      LARGE( 10_000_000, 60, 1.15 );

      private final long _maxIterations;
      private final long _maxMilliseconds;
      private final double _tolerance;

      ProblemSize( long inMaxIterations, long inMaxSeconds, double inTolerance ) {
         _maxIterations = inMaxIterations;
         // Seconds are stored as milliseconds, so SMALL's 30 becomes 30000.
         _maxMilliseconds = inMaxSeconds * 1000;
         _tolerance = inTolerance;
      }

      public long getMaxIterations() {
         return _maxIterations;
      }

      public long getMaxMilliseconds() {
         return _maxMilliseconds;
      }

      public double getTolerance() {
         return _tolerance;
      }
   }
}
