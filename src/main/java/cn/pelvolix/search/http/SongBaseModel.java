package cn.pelvolix.search.http;

/**
 * Base class of the response models that SongRequestUtil parses with Gson.
 */
public class SongBaseModel {
}
