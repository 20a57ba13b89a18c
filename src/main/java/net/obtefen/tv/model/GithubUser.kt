/*
 * A user record where user_id and url are lateinit and contributions starts at zero.
 */
package net.obtefen.tv.model

class GithubUser {
    lateinit var user_id: String
    lateinit var url: String
    var contributions: Int = 0
}
