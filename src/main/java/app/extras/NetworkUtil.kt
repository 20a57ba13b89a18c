package app.extras

/** Key of one value in extras.ExtrasBase.map (compared by identity unless an implementation says otherwise). */
interface NetworkUtil
