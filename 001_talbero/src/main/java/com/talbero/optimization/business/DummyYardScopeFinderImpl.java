package com.talbero.optimization.business;

import com.talbero.framework.util.scope.ScopeCoordinates;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Yard scope finder that never finds any active yard scope.
 */
public class DummyYardScopeFinderImpl implements YardScopeFinder
{
	@Override
	public List<ScopeCoordinates> findActiveYardScope( int inScopeLevel, Serializable inScopeGkey )
	{
		// This is the shared immutable empty list; callers that try to add to it get
		// UnsupportedOperationException.
		return Collections.EMPTY_LIST;
	}
}
