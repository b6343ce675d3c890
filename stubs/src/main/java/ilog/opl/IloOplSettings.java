package ilog.opl;

/**
 * Stand-in for ILOG OPL's IloOplSettings. Locations, names and element usage change nothing in the
 * stand-in's model, so the setters keep nothing.
 */
public class IloOplSettings {

    public void setWithLocations(boolean inWithLocations) {
    }

    public void setWithNames(boolean inWithNames) {
    }

    public void setForceElementUsage(boolean inForceElementUsage) {
    }

    public void end() {
    }
}
