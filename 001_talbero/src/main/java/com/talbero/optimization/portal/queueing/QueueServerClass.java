/*
 * Describes the transfer type a server offers or a job requests (synchronous, asynchronous or
 * undefined), together with a hard-or-soft requirement flag. The constructor is private, so every
 * instance comes from the five shared constants through the static factories, and equal
 * combinations share one object. equalTransferType is the matching rule between two classes, and
 * the name getters give a display string for each type.
 */
package com.talbero.optimization.portal.queueing;

import java.io.Serializable;

public class QueueServerClass implements Serializable {
	
  private QueueServerClass(TransferType inTransferType, boolean inHardRequirement) {
    this._transferType = inTransferType;
    this._hardRequirement = inHardRequirement;
  }

  /**
   * Compare the transfer type of this server class with another one; undefined types match any type
   */
  public boolean equalTransferType(QueueServerClass inServerClass) {
    if(inServerClass == null) return false;
    if(this == inServerClass) return true;
    
    // Past the null and identity checks, an undefined side matches anything; otherwise the classes
    // match only when both are synchronous or both asynchronous, e.g. a synchronous server against
    // an asynchronous request fails both tests and gives false. The hard flag is not compared.
    return isUndefined() || inServerClass.isUndefined()
            || this.isSynchronous() == inServerClass.isSynchronous() || this.isAsynchronous() == inServerClass.isAsynchronous();
  }
  
  public boolean isSynchronous() {
    return TransferType.SYNCHRONOUS.equals(this._transferType);
  }
  
  public boolean isAsynchronous() {
    return TransferType.ASYNCHRONOUS.equals(this._transferType);
  }
  
  public boolean isUndefined() {
    return TransferType.UNDEFINED.equals(this._transferType);
  }
  
  /**
   * Any type that is neither synchronous nor asynchronous falls through to the undefined name.
   */
  public String getPreferrableTransferTypeAsString() {
    if(TransferType.SYNCHRONOUS.equals(this._transferType)) {
      return NAME_SYNC;
    } else if (TransferType.ASYNCHRONOUS.equals(this._transferType)) {
      return NAME_ASYNC;
    } else {
      return NAME_UNDEF;
    }
  }
  
  public boolean isHardTransferTypeRequirement() {
    return _hardRequirement;
  }
  
  
  public static QueueServerClass getSynchronousTransferTypeRequest(boolean inHardRequirement) {
    return inHardRequirement ? QS_SYNC_HARD : QS_SYNC_SOFT;
  }
  
  public static QueueServerClass getAsynchronousTransferTypeRequest(boolean inHardRequirement) {
    return inHardRequirement ? QS_ASYNC_HARD : QS_ASYNC_SOFT;
  }
  
  /**
   * The plain getters give the soft variant, the same as passing false to the request factory.
   */
  public static QueueServerClass getSynchronousTransferType() {
    return getSynchronousTransferTypeRequest(false);
  }
  
  public static QueueServerClass getAsynchronousTransferType() {
    return getAsynchronousTransferTypeRequest(false);
  }
  
  public  static QueueServerClass getUndefinedTransferTypeRequest() {
    return QS_UNDEFINED;
  }

  public static String getAsynchronousTypeName() {
    return NAME_ASYNC;
  }

  public static String getSynchronousTypeName() {
    return NAME_SYNC;
  }

  public static String getUndefinedTypeName() {
    return NAME_UNDEF;
  }

  enum TransferType {
    ASYNCHRONOUS,
    SYNCHRONOUS,
    UNDEFINED }

  final TransferType _transferType;
  final boolean _hardRequirement;

  static final QueueServerClass QS_ASYNC_HARD = new QueueServerClass(TransferType.ASYNCHRONOUS, true);
  static final QueueServerClass QS_ASYNC_SOFT = new QueueServerClass(TransferType.ASYNCHRONOUS, false);

  static final QueueServerClass QS_SYNC_HARD = new QueueServerClass(TransferType.SYNCHRONOUS, true);
  static final QueueServerClass QS_SYNC_SOFT  = new QueueServerClass(TransferType.SYNCHRONOUS, false);

  /**
   * The undefined class exists only in the soft variant.
   */
  static final QueueServerClass QS_UNDEFINED  = new QueueServerClass(TransferType.UNDEFINED, false);

  private static final String NAME_ASYNC = "Asynchronous";
  private static final String NAME_SYNC = "Synchronous";
  private static final String NAME_UNDEF = "Undefined";
}
