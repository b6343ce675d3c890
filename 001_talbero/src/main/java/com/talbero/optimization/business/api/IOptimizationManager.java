package com.talbero.optimization.business.api;

import com.talbero.extension.business.Extension;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.query.common.api.QueryResult;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.business.model.ProblemTypeExtension;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Manager for the links between optimization problem types and extensions, for per-user problem
 * type restrictions, and for reading RTG sequencer and YCB optimization results. Arguments
 * annotated NotNull must not be null.
 */
public interface IOptimizationManager {

    /**
     * Name used to look up the implementation. Any lookup by this string breaks if it is renamed
     * here but not where the implementation is registered.
     */
    static final String BEAN_ID = "optimizationManager";

    /**
     * If the user associated with the given userContext has some restrictions on the allowed problem types, it returns those
     * types, else empty result is returned.
     *
     * @param inUserContext
     * @param inCollector
     * @return
     */
    List<ValueHolder> getAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inCollector);

    /**
     * Restricts the domain query to show only associated problem types.
     *
     * @param inUserContext
     * @param inCol
     * @param inDq
     * @return
     */
    DomainQuery decorateDqWithAllowedProblemTypes(@NotNull UserContext inUserContext, @NotNull MessageCollector inCol, @NotNull DomainQuery inDq);

    /**
     * Retrieves the associated problem types to the extension and returns a list of ValueHolder's.
     *
     * @param inExtensionKey
     * @param inRequestedFields
     * @return
     */
    List<ValueHolder> getProblemTypesForExtension(@NotNull Long inExtensionKey, @NotNull MetafieldIdList inRequestedFields);

    /**
     * Creates and returns a new Optimization Data/Results Extension with the associated problem types.
     *
     * @param inFieldChange With extra fields populated to identify the problem types.
     * @param inProblemTypesChanges
     * @return
     */
    Serializable createExtensionWithProblemTypes(@NotNull FieldChange inFieldChange, @NotNull FieldChanges inProblemTypesChanges);

    /**
     * Updates an already existing Optimization Data/Results Extension with the associated problem types.
     *
     * @param inExtensionGkey
     * @param inFieldChange
     * @param inProblemTypesChanges
     */
    void updateExtensionWithProblemTypes(@NotNull Serializable inExtensionGkey, @NotNull FieldChange inFieldChange, @NotNull FieldChanges inProblemTypesChanges);

    /**
     * Updates and returns an already existing Optimization Data/Results Extension with the associated problem types.
     *
     * @param inExtension
     * @param inFieldChange
     * @param inProblemTypesChanges
     * @return
     */
    Serializable updateExtensionWithProblemTypes(@NotNull Extension inExtension, @NotNull FieldChange inFieldChange, @NotNull FieldChanges inProblemTypesChanges);

    /**
     * Retrieves all the problem types seeded at server-side and returns them as QueryResult.
     *
     * @return
     */
    QueryResult getAllSystemSeededProblemTypes();

    /**
     * Filters out the associated problem types as per the user restrictions and returns the corresponding list of problem type gkeys as Serializable.
     *
     * @param inProblemTypeVaos
     * @param inUserContext
     * @return
     */
    List<Serializable> filterAllowedProblemTypes(List<ValueObject> inProblemTypeVaos, UserContext inUserContext);

    /**
     * Takes the gkey of an Extension and removes its ProblemTypeExtension link records.
     */
    void deleteProblemTypeExtension(@NotNull Serializable inExtensionGkey);

    /**
     * Retrieves the associated extension to the problem type. Returns a list of {@link ValueHolder}
     *
     * @param inProbTypeGkey
     * @param inRequestedFields - Fields to be fetched from {@link com.talbero.extension.business.Extension} entity.
     * @return
     */
    List<ValueHolder> getExtensionsForProblemType(@NotNull Long inProbTypeGkey, @NotNull MetafieldIdList inRequestedFields);

    /**
     * Returns gkeys of the corresponding problem types for the provided {@link ProblemTypeExtension}'s.
     *
     * @param inProbTypesExts
     * @return
     */
    List<Serializable> getProblemTypeGkeys(List<ProblemTypeExtension> inProbTypesExts);

    /**
     * Takes the gkey of the Extension itself. Compare deleteProblemTypeExtension, which removes
     * only its link records.
     */
    void deleteExtension(@NotNull Serializable inExtGkey);

    /**
     * Returns RTG sequencer lanes
     *
     * @param inYardGkey
     * @return
     */
    List<String> getRtgSequencerLanes(@NotNull Long inYardGkey);

    /**
     * Returns RTG sequencer results with given lane and time range.
     *
     * @param inYardGkey
     * @param inLaneName
     * @param inTimeRange
     * @return
     */
    List<ValueHolder> getRtgSequencerResults(@NotNull Long inYardGkey, @NotNull String inLaneName, @NotNull String inTimeRange);

    /**
     * Returns ycb optimization results within a time range
     *
     * @param inYardGkey
     * @param inTimeRange
     * @return
     */
    List<ValueHolder> getYcbOptimizationResults(@NotNull Long inYardGkey, @NotNull String inTimeRange);
}
