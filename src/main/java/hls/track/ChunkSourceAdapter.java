/*
 * Adapts a Chunk.ChunkFactory to the ChunkProvider interface, returning whatever the factory's
 * create call yields on every getChunk request.
 */
package hls.track;

import chunk.Chunk;

public final class ChunkSourceAdapter implements ChunkProvider {

    private final Chunk.ChunkFactory factory;

    public ChunkSourceAdapter(Chunk.ChunkFactory factory) {
        this.factory = factory;
    }

    @Override
    public Chunk getChunk(final int tracks) {
        // The argument is ignored; the factory alone supplies the chunk.
        return factory.create();
    }
}
