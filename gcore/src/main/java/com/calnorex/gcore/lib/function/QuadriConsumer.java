/*
 * Four-argument callback returning nothing, e.g. an extra item holder's build result.
 */
package com.calnorex.gcore.lib.function;

@FunctionalInterface
public interface QuadriConsumer<A, B, C, D> {

	void accept(A a, B b, C c, D d);

}
