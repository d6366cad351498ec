/*
 * Marker interface with no members; BusinessClass extends it.
 */
package com.zero.zeta.plugin.component;

public interface Component {
}
