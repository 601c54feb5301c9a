// Stand-in for the in-house ad library's HBAdParams (library_cnadunion is not in the tree): the
// size wanted for an express ad, in dp; 0 leaves that side to the ad. A Kotlin class because the
// app calls it with a named first argument (HBAdParams(width = ..., 0F)).
package com.prinotec.cnadunion.adtype

class HBAdParams(val width: Float, val height: Float)
