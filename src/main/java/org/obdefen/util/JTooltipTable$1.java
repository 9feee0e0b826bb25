package org.obdefen.util;

/**
 * Empty package-private class with no members.
 */
class JTooltipTable$1 {

}
