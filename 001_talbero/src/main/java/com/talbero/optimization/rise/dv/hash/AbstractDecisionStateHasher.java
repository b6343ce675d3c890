/*
 * Hashes a decision state by having each of its variables write itself into this hasher, each
 * followed by a delimiter. It then appends the salt and finishes with the subclass's hash().
 */
package com.talbero.optimization.rise.dv.hash;

import com.talbero.optimization.rise.dv.DecisionState;
import com.talbero.optimization.rise.dv.DecisionVariable;

public abstract class AbstractDecisionStateHasher implements DecisionStateHasher {
  protected byte[] _salt;

  @Override
  public void assignHash(DecisionState inState) {
    inState.setHashCode(calculateHash(inState));
  }

  @Override
  public HashCode calculateHash(DecisionState inState) {
    for (DecisionVariable v : inState.array()) {
      v.writeToHasher(this);
      writeDelimiter();
    }
    writeByteArray(_salt);
    return hash();
  }

  @Override
  public void setSalt(byte[] inSalt) {
    _salt = inSalt;
  }

}
