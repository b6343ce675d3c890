/*
 * Stand-in for the host framework's BizResponse (the host can't be had; see README): the outcome of a business call
 * from a screen: its messages, the value it returns, the rows a query found.
 */
package com.talbero.framework.portal;

import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;

public class BizResponse {

    private final MessageCollector _messageCollector = MessageCollectorFactory.createMessageCollector();
    private Object _returnValue;
    private QueryResult _queryResult;

    public MessageCollector getMessageCollector() {
        return _messageCollector;
    }

    public void registerExceptions(Throwable inThrowable) {
        _messageCollector.registerExceptions(inThrowable);
    }

    public Object getReturnValue() {
        return _returnValue;
    }

    public void setReturnValue(Object inReturnValue) {
        _returnValue = inReturnValue;
    }

    public QueryResult getQueryResult() {
        return _queryResult;
    }

    public void setQueryResult(QueryResult inQueryResult) {
        _queryResult = inQueryResult;
    }
}
