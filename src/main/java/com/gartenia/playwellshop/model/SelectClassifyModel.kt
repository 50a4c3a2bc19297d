/*
 * Describes a response as a code and a message wrapping a list of top-level entries, each holding
 * its own list of children.
 */
package com.gartenia.playwellshop.model

import java.util.ArrayList

class SelectClassifyModel{

    data class data(var code:Int=0,
                    var message:String="",
                    var payload:ArrayList<payload> = ArrayList())
    data class payload(var id:Int=0,
                       var name:String="",
                       var children:ArrayList<children> = ArrayList())
    /**
     * Leaf level: children hold no further list, so the tree is at most two levels deep.
     */
    data class children (var id:Int=0,
                         var name:String="")
}
