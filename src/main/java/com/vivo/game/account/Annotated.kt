package com.vivo.game.account

/**
 * An element that has annotations.
 */
public interface Annotated {
    /**
     * A list of annotations associated with this object.
     *
     * @return A non-null list containing the annotations.
     */
    public val annotations: List<Annotation>
}
