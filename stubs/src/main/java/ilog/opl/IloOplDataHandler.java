package ilog.opl;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Stand-in for ILOG OPL's IloOplDataHandler: takes the items of each data element, nested in
 * arrays, sets and tuples, and keeps the element's value in the model being generated.
 */
public class IloOplDataHandler {

    private final Map<String, Object> _elements;
    private final Deque<Data> _open = new ArrayDeque<Data>();
    private String _elementName;

    IloOplDataHandler(Map<String, Object> inElements) {
        _elements = inElements;
    }

    public void startElement(String inName) {
        _elementName = inName;
        _open.clear();
        _open.push(new Data("", ""));
    }

    public void endElement() {
        Data element = _open.pop();
        _elements.put(_elementName, element.isEmpty() ? null : element.get(0));
        _elementName = null;
    }

    public void startArray() {
        _open.push(new Data("[", "]"));
    }

    public void endArray() {
        close();
    }

    public void startSet() {
        _open.push(new Data("{", "}"));
    }

    public void endSet() {
        close();
    }

    public void startTuple() {
        _open.push(new Data("<", ">"));
    }

    public void endTuple() {
        close();
    }

    public void addIntItem(int inValue) {
        _open.peek().add(inValue);
    }

    public void addNumItem(double inValue) {
        _open.peek().add(inValue);
    }

    public void addStringItem(String inValue) {
        _open.peek().add(inValue);
    }

    private void close() {
        Data closed = _open.pop();
        _open.peek().add(closed);
    }

    /**
     * A value as OPL data text: arrays in [], sets in {}, tuples in <>, strings quoted.
     */
    static String format(Object inValue) {
        if (inValue instanceof Data) {
            Data data = (Data) inValue;
            return data.stream().map(IloOplDataHandler::format).collect(Collectors.joining(" ", data._opening, data._closing));
        }
        return inValue instanceof String ? '"' + (String) inValue + '"' : String.valueOf(inValue);
    }

    /**
     * The items of an array, set or tuple.
     */
    private static final class Data extends ArrayList<Object> {

        private final String _opening;
        private final String _closing;

        private Data(String inOpening, String inClosing) {
            _opening = inOpening;
            _closing = inClosing;
        }
    }
}
