package net.obtefen.tv.model

/**
 * Extra stream data a raw playlist entry can carry (ChannelRaw.xstream); the parser fills none.
 */
class StreamInfo
