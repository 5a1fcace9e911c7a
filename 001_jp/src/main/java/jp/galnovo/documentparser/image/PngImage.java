/*
 * Reads a PNG's pixel dimensions straight from its bytes. Both constructors let the base class
 * hold the bytes, then reject any input whose first eight bytes differ from the PNG signature.
 * Width and height come from the chunk just after the signature, which is created on first use and
 * cached. Each read copies that chunk's data again and decodes big-endian integers from it.
 */
package jp.galnovo.documentparser.image;

import java.io.IOException;

public class PngImage extends AbstractImage {
	/**
	 * The eight-byte PNG signature; its length is also the offset of the first chunk.
	 */
	private static final byte[] HEADER = new byte[] {
		(byte)0x89, 0x50, 0x4e, 0x47, 0x0d, 0x0a, 0x1a, 0x0a };

	private IHDRChunk ihdrChunk;

	public PngImage(String fileName) throws IOException {
		super(fileName);
		if (! isPng(this.image)) {
			throw new UnsupportedImageFormatException(fileName);
		}
	}

	public PngImage(byte[] image) throws IOException {
		super(image);
		if (! isPng(image)) {
			throw new UnsupportedImageFormatException();
		}
	}

	public static boolean isPng(byte[] image) {
		// Strictly greater, so an array of exactly eight signature bytes is still rejected.
		if (image.length > HEADER.length) {
			for (int i = 0; i < HEADER.length; ++i) {
				if (image[i] != HEADER[i]) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Treats the chunk at offset 8 as the header chunk and builds it on the first call only.
	 */
	private IHDRChunk getIHDRChunk() {
		if (this.ihdrChunk == null) {
			this.ihdrChunk = new IHDRChunk(this.image, HEADER.length);
		}
		return this.ihdrChunk;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getWidth() {
		return this.getIHDRChunk().getWidth();
	}

    /**
     * {@inheritDoc}
     */
    public int getHeight() {
        return this.getIHDRChunk().getHeight();
    }

	/**
	 * Layout read here: a 4-byte big-endian data length at offset, a 4-byte name at offset+4, the
	 * data at offset+8 and the CRC right after the data.
	 */
	private class Chunk {
		private byte[] image;
		private int offset;

		public Chunk(byte[] image, int offset) {
			this.image = image;
			this.offset = offset;
		}

		public int getDataLength() {
			// Bytes 00 00 00 0D give 13; masking with 0xff keeps negative bytes from
			// sign-extending.
			return ((image[offset + 0] & 0xff) << 24)
					+ ((image[offset + 1] & 0xff) << 16)
					+ ((image[offset + 2] & 0xff) << 8)
					+ ((image[offset + 3] & 0xff) << 0);

		}

		public byte[] getName() {
		    byte[] name = new byte[4];
            System.arraycopy(this.image, this.offset + 4, name, 0, 4);
		    return name;
		}

		public byte[] getData() {
			int dataLength = this.getDataLength();
			byte[] data = new byte[dataLength];
			System.arraycopy(this.image, this.offset + 8, data, 0, dataLength);
			return data;
		}

		public int getCRC() {
			int dataLength = this.getDataLength();
			return ((this.image[this.offset + 8 + dataLength + 0] & 0xff) << 24)
					+ ((this.image[this.offset + 8 + dataLength + 1] & 0xff) << 16)
					+ ((this.image[this.offset + 8 + dataLength + 2] & 0xff) << 8)
					+ ((this.image[this.offset + 8 + dataLength + 3] & 0xff) << 0);
		}
	}

	private class IHDRChunk extends Chunk {
		public IHDRChunk(byte[] image, int offset) {
			super(image, offset);
		}

		public int getWidth() {
			byte[] data = this.getData();
			// Width is the first four data bytes, big-endian: 00 00 01 00 yields 256.
			return ((data[0] & 0xff) << 24)
			+ ((data[1] & 0xff) << 16)
			+ ((data[2] & 0xff) << 8)
			+ ((data[3] & 0xff) << 0);
		}

		public int getHeight() {
            byte[] data = this.getData();
            return ((data[4] & 0xff) << 24)
            + ((data[5] & 0xff) << 16)
            + ((data[6] & 0xff) << 8)
            + ((data[7] & 0xff) << 0);
        }

		public int getBitDepth() {
			// Returned as a signed byte, so stored values above 127 come back negative.
			return this.getData()[8];
		}

		public int getColorType() {
            return this.getData()[9];
        }

		public int getCompression() {
            return this.getData()[10];
        }

		public int getFilter() {
            return this.getData()[11];
        }

		public int getInterrace() {
            return this.getData()[12];
        }
	}

}
