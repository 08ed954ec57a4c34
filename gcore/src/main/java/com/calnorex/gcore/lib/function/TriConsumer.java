/*
 * Three-argument callback returning nothing, e.g. the items an active holder builds.
 */
package com.calnorex.gcore.lib.function;

@FunctionalInterface
public interface TriConsumer<A, B, C> {

	void accept(A a, B b, C c);

}
