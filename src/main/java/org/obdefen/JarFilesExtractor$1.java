package org.obdefen;

/**
 * Empty class: it declares no fields, constructors or methods.
 */
class JarFilesExtractor$1 {
}
