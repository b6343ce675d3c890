package ilog.opl;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for ILOG OPL's IloOplModelDefinition. Of the model text it reads only the declarations
 * of external data, "int n = ...;" or "float cost[R] = ...;", whose names the data sources must
 * feed.
 */
public class IloOplModelDefinition {

    private static final Pattern EXTERNAL_DATA = Pattern.compile("(\\w+)\\s*(?:\\[[^\\]]*\\]\\s*)*=\\s*\\.\\.\\.\\s*;");

    final String _name;
    final Set<String> _externalDataNames = new LinkedHashSet<String>();

    IloOplModelDefinition(IloOplModelSource inSource) {
        _name = inSource._name;
        Matcher matcher = EXTERNAL_DATA.matcher(inSource._text);
        while (matcher.find()) {
            _externalDataNames.add(matcher.group(1));
        }
    }

    public void end() {
        _externalDataNames.clear();
    }
}
