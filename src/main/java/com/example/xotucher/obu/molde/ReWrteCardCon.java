/*
 * An empty class: no members are declared here.
 */
package com.example.xotucher.obu.molde;

public class ReWrteCardCon {
}
