/*
 * Declares one call that yields a Chunk for an int tracks argument.
 */
package hls.track;

import chunk.Chunk;

public interface ChunkProvider {

    Chunk getChunk(int tracks);
}
