/*
 * Selects elements of a JSON array for one step of a path, either by explicit indexes or by a
 * slice range, and hands each chosen index to handleArrayIndex. evaluate first checks the model
 * with checkArrayModel, then dispatches on whichever of the two operation fields is non-null.
 * Slice handling branches on the operation's ordinal to sliceTo, sliceBetween or sliceFrom, each
 * of which bounds the loop by the array length from the context's JSON provider. A null or
 * non-array model throws PathNotFoundException when the upstream path is definite, and otherwise
 * yields nothing.
 */
package com.jayway.jsonpath.internal.path;

import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.internal.PathRef;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArrayPathToken extends PathToken {

    public static final Logger logger = LoggerFactory.getLogger(ArrayPathToken.class);

    /**
     * Each constructor sets exactly one of these two and leaves the other null; getPathFragment
     * and isTokenDefinite rely on that to choose which one to use.
     */
    public final ArrayIndexOperation arrayIndexOperation;
    public final ArraySliceOperation arraySliceOperation;

    public ArrayPathToken(ArrayIndexOperation indexOperation) {
        this.arrayIndexOperation = indexOperation;
        this.arraySliceOperation = null;
    }

    public ArrayPathToken(ArraySliceOperation arraySliceOperation) {
        this.arraySliceOperation = arraySliceOperation;
        this.arrayIndexOperation = null;
    }

    @Override
    public void evaluate(String currentPath, PathRef parent, Object model, EvaluationContextImpl ctx) {

        // Returns without selecting anything for a null or non-array model under an indefinite
        // upstream path; a definite upstream path throws instead.
        if(!checkArrayModel(currentPath, model, ctx)){
            return;
        }
        if(arraySliceOperation != null){
            evaluateSliceOperation(currentPath, parent, model, ctx);
        }else{
            evaluateIndexOperation(currentPath, parent, model, ctx);
        }
    }

    public void evaluateIndexOperation(String path, PathRef parent, Object model, EvaluationContextImpl ctx){
        if(!checkArrayModel(path, model, ctx)){
            return;
        }
        // A single index uses only the first entry of indexes(); a list such as [0,2] visits each
        // entry in the order given, so a repeated index is visited again.
        if(arrayIndexOperation.isSingleIndexOperation()){
            handleArrayIndex(arrayIndexOperation.indexes().get(0), path, model, ctx);
        }else{
            for (int index : arrayIndexOperation.indexes()) {
                handleArrayIndex(index, path, model, ctx);
            }
        }
    }

    public void evaluateSliceOperation(String path, PathRef parent, Object model, EvaluationContextImpl ctx){
        if(!checkArrayModel(path, model, ctx)){
            return;
        }
        // operation ordinals: 0 = from, 1 = to, 2 = between
        switch (arraySliceOperation.operation().ordinal()){
            // An ordinal outside 0 to 2 matches no case, and nothing is selected.
            case 1:
                sliceTo(arraySliceOperation, path, parent, model, ctx);
                break;
            case 2:
                sliceBetween(arraySliceOperation, path, parent, model, ctx);
                break;
            case 0:
                sliceFrom(arraySliceOperation, path, parent, model, ctx);
                break;
        }
    }

    public void sliceTo(ArraySliceOperation operation, String path, PathRef parent, Object model, EvaluationContextImpl ctx){
        int length = ctx.jsonProvider().length(model);
        if(length == 0){
            return;
        }
        int to = operation.to();
        // A negative end counts back from the length: to = -1 on length 5 gives 4, so indexes 0 to
        // 3 are visited.
        if(to < 0){
            to = length + to;
        }
        // Caps the end at the length, so to = 10 on length 5 stops at 5; an end still negative
        // after adjustment, such as -7 on length 5, leaves the loop empty.
        int endIndex = Math.min(length, to);
        logger.debug("Slice to index on array with length: {}. From index: 0 to: {}. Input: {}", length, endIndex, toString());
        for(int i = 0; i < endIndex; i++){
            handleArrayIndex(i, path, model, ctx);
        }
    }

    public void sliceBetween(ArraySliceOperation operation, String path, PathRef parent, Object model, EvaluationContextImpl ctx){
        int length = ctx.jsonProvider().length(model);
        int from = operation.from();
        int to = operation.to();
        // from and to are used as given here, with the end excluded: from 1 and to 3 on length 5
        // visits indexes 1 and 2.
        int endIndex = Math.min(length, to);
        // Nothing is selected when the capped end does not exceed from, for example from 4 and to
        // 2.
        if(from >= endIndex || length == 0){
            return;
        }
        logger.debug("Slice between indexes on array with length: {}. From index: {} to: {}. Input: {}", length, from, endIndex, toString());
        for(int i = from; i < endIndex; i++){
            handleArrayIndex(i, path, model, ctx);
        }
    }

    public void sliceFrom(ArraySliceOperation operation, String path, PathRef parent, Object model, EvaluationContextImpl ctx){
        int length = ctx.jsonProvider().length(model);
        int from = operation.from();
        // A negative start counts back from the end: from = -2 on length 5 gives 3, so indexes 3
        // and 4 are visited.
        if(from < 0){
            from = from + length;
        }
        // A start still below zero is raised to 0, so from = -8 on length 5 visits the whole
        // array.
        from = Math.max(0, from);
        logger.debug("Slice from index on array with length: {}. From index: {} to: {}. Input: {}", length, from, length - 1, toString());
        // An empty array, or a start at or past the end, selects nothing.
        if(length == 0 || from >= length){
            return;
        }
        for(int i = from; i < length; i++){
            handleArrayIndex(i, path, model, ctx);
        }
    }

    /**
     * Used by evaluate and by both evaluate*Operation methods; returns true only for a non-null
     * model that the provider reports as an array.
     */
    public boolean checkArrayModel(String path, Object model, EvaluationContextImpl ctx){
        if(model == null){
            if(isUpstreamDefinite()){
                throw new PathNotFoundException("The path " + path + " is null");
            }
            return false;
        }
        if(!ctx.jsonProvider().isArray(model)){
            if(isUpstreamDefinite()){
                throw new PathNotFoundException(String.format("Filter: %s can only be applied to arrays. Current context is: %s", toString(), model));
            }
            return false;
        }
        return true;
    }

    @Override
    public String getPathFragment() {
        return arrayIndexOperation != null ?
                arrayIndexOperation.toString() : arraySliceOperation.toString();
    }

    @Override
    public boolean isTokenDefinite() {
        // Only a single-index operation is definite, since a list of indexes or any slice can
        // yield several results.
        return arrayIndexOperation != null ?
                arrayIndexOperation.isSingleIndexOperation() : false;
    }
}
