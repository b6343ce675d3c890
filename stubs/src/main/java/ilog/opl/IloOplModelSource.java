package ilog.opl;

/**
 * Stand-in for ILOG OPL's IloOplModelSource: the name and text of a .mod model.
 */
public class IloOplModelSource {

    final String _name;
    final String _text;

    IloOplModelSource(String inName, String inText) {
        _name = inName;
        _text = inText;
    }

    public void end() {
    }
}
