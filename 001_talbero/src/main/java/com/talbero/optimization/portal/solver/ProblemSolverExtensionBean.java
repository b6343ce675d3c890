/*
 * Holds one code extension as an in-memory IExtension: a name, the raw contents, and a kind chosen
 * from a nested enum. Language defaults to Groovy, the extension starts enabled, and the internal
 * version is fixed at 1. Each of the enum's four constants wraps one ProblemSolverExtensionType,
 * which names a type id and a required interface as strings. That interface is resolved by
 * reflection only when it is requested. The unique key comes from the name's hash, so renaming an
 * extension changes its key.
 */
package com.talbero.optimization.portal.solver;

import com.talbero.extension.invocation.dynamiccode.IExtension;
import com.talbero.extension.type.CodeExtensionInstantiationMode;
import com.talbero.extension.type.CodeExtensionTransactionMode;
import com.talbero.extension.type.ExtensionTriggerMappingEnum;
import com.talbero.extension.type.IExtensionType;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.security.license.feature.IFeatureId;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ProblemSolverExtensionBean implements IExtension {
    private String _extensionName;

    /**
     * Stores the given byte array itself rather than a copy. getContents hands back that same
     * array.
     */
    public ProblemSolverExtensionBean(@NotNull String inExtensionName,
                                      @NotNull byte[] inExtensionContents,
                                      @NotNull ProblemSolverExtensionTypeEnum inExtensionTypeEnum) {
        _extensionName = inExtensionName;
        _extensionContents = inExtensionContents;
        _extensionTypeEnum = inExtensionTypeEnum;
    }

    public String getExtensionName() {
        return _extensionName;
    }

    public void setExtensionName(String inExtensionName) {
        _extensionName = inExtensionName;
    }

    /**
     * Calls equals on the argument, so passing null throws NullPointerException instead of
     * returning false.
     */
    public boolean isOfLanguage(ExtensionLanguageEnum inEnum) {
        return inEnum.equals(_extensionLanguage);
    }

    public boolean isEnabled() {
        return _extensionEnabled;
    }

    public void setEnabled(boolean inEnabled) {
        _extensionEnabled = inEnabled;
    }


    @NotNull
    public ExtensionLanguageEnum getLanguage() {
        return _extensionLanguage;
    }

    public void setLanguage(ExtensionLanguageEnum inLanguage) {
        _extensionLanguage = inLanguage;
    }

    /**
     * Always 1, whatever the contents or a later rename.
     */
    @NotNull
    public Long getInternalVersion() {
        return 1L;
    }

    public byte[] getContents() {
        return _extensionContents;
    }

    /**
     * The key is the name's String.hashCode boxed as a Long. For example, "A" gives 65. Distinct
     * names can share a key: "Aa" and "BB" both give 2112. A null name throws
     * NullPointerException.
     */
    public Long getUniqueKey() {
        return new Long(getExtensionName().hashCode());
    }

    /**
     * Looked up through the enum on each call, so it reflects any later setExtensionTypeEnum.
     */
    public IExtensionType getExtensionType() {
        return _extensionTypeEnum.getExtensionType();
    }

    public void setExtensionTypeEnum(ProblemSolverExtensionTypeEnum inExtensionTypeEnum) {
        _extensionTypeEnum = inExtensionTypeEnum;
    }


    /**
     * Describes one extension kind. Name and description both return the type id. Instantiation
     * mode, transaction mode, trigger mapping, module "optimization" and initial version "1" are
     * the same for every instance.
     */
    private static class ProblemSolverExtensionType implements IExtensionType {
        private String _typeId;
        private String _requiredInterface;
        private String _abstractBaseClass;
        private List<IFeatureId> _features;

        ProblemSolverExtensionType(String inTypeId, String inRequiredInterface, String inAbstractBaseClass) {
            _typeId = inTypeId;
            _requiredInterface = inRequiredInterface;
            _abstractBaseClass = inAbstractBaseClass;
        }

        public String getTypeId() {
            return _typeId;
        }

        public String getName() {
            return getTypeId();
        }


        public String getDescription() {
            return getTypeId();
        }


        public CodeExtensionInstantiationMode getExtensionInstantiationMode() {
            return CodeExtensionInstantiationMode.PROTOTYPE;
        }


        public CodeExtensionTransactionMode getTransactionMode() {
            return CodeExtensionTransactionMode.PREEXISTING;
        }

        /**
         * Resolved on each call with Class.forName. A ClassNotFoundException yields null, so
         * callers must handle null when the interface is not loadable. Other linkage errors are
         * not caught.
         */
        public Class getRequiredInterface() {
            try {
                return Class.forName(_requiredInterface);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        public Class getAbstractBaseClass() {
            try {
                // The null check is needed because all four enum constants pass null as the base
                // class, and Class.forName(null) would throw NullPointerException.
                return _abstractBaseClass == null ? null : Class.forName(_abstractBaseClass);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        public ExtensionTriggerMappingEnum getTriggerMappingMode() {
            return ExtensionTriggerMappingEnum.EXTERNAL;
        }

        public String getModule() {
            return "optimization";
        }

        public String getInitialVersion() {
            return "1";
        }

        public String getDebugSourceString() {
            return "";
        }

        /**
         * Null until setFeatureIds is called. Each enum constant holds a single type instance, so
         * setting features here affects every bean of that kind.
         */
        public List<IFeatureId> getFeatureIds() {
            return _features;
        }

        public void setFeatureIds(List<IFeatureId> inFeatureIds) {
            _features = inFeatureIds;
        }
    }

    /**
     * Note that the type ids do not always echo the constant names: STATUS_HANDLER registers as
     * OPT_RESULT_HANDLER.
     */
    public static enum ProblemSolverExtensionTypeEnum {

        DATA_PROVIDER(new ProblemSolverExtensionType("OPT_DATA_PROVIDER",
                "com.talbero.external.optimization.EDataProvider",
                null)
        ),
        SOLVE_STRATEGY(new ProblemSolverExtensionType("OPT_SOLVE_STRATEGY",
                "com.talbero.external.optimization.ESolveStrategy",
                null)
        ),
        CONFIG_PROVIDER(new ProblemSolverExtensionType("OPT_CONFIGURATION_PROVIDER",
                "com.talbero.external.optimization.EConfigurationProvider",
                null)
        ),
        STATUS_HANDLER(new ProblemSolverExtensionType("OPT_RESULT_HANDLER",
                "com.talbero.external.optimization.ESolveStatusHandler",
                null)
        );

        private IExtensionType _extensionType;

        ProblemSolverExtensionTypeEnum(IExtensionType inExtensionType) {
            _extensionType = inExtensionType;
        }

        /**
         * Package-private, so only code in this package reaches the type object. Beans expose it
         * through getExtensionType.
         */
        IExtensionType getExtensionType() {
            return _extensionType;
        }

    }


    /**
     * Defaults used until setLanguage or setEnabled is called. The constructor does not set these.
     */
    private ExtensionLanguageEnum _extensionLanguage = ExtensionLanguageEnum.GROOVY;
    private boolean _extensionEnabled = true;
    private byte[] _extensionContents;
    private ProblemSolverExtensionTypeEnum _extensionTypeEnum;


}
