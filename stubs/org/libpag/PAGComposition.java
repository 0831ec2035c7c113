/*
 * Stand-in for the PAG renderer (org.libpag), whose native library cannot load here: a composition
 * holds nothing.
 */
package org.libpag;

public class PAGComposition {
}
