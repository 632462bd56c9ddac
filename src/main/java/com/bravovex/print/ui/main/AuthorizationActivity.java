/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.bravovex.print.ui.main;

public class AuthorizationActivity {
}
