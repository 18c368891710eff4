/*
 * Subclass of PrintSpecification that adds no fields or methods of its own.
 */
package com.solterio.beans;

import com.solterio.util.print.PrintSpecification;

public class PrintSpecificationBean extends PrintSpecification {
}
