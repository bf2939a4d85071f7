/*
 * Defines the framed control messages of a transfer protocol and the code that writes and parses
 * them over Okio streams. Each frame is the bytes 'm' and 'x', a short type code taken from the
 * MessageType ordinal, then a body written by the subclass's writeTo and parsed by its initFrom.
 * The static from methods read the type, build an empty message through MessageType.createMessage
 * and let it fill itself from the stream. When the HelloMessage version is 4 or more, messages
 * travel wrapped in a VerifiedMessage carrying a hash from TransferUtils.hmacSha1 over the inner
 * frame; lower versions use bare frames.
 */
package com.torvonex.videoplayer.mxtransfer.core.next;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import unnamed.TransferUtils;

abstract public class ControlMessage {
	
	abstract public void writeTo(BufferedSink writer) throws IOException;
	
	/**
	 * Header, then type, then body, in the order from reads them back. The closing flush pushes
	 * the whole frame to the underlying sink, so callers need not flush.
	 */
	public void write(BufferedSink writer) throws IOException {
		writer.writeByte('m');
		writer.writeByte('x');
		writer.writeShort(this.type());
		this.writeTo(writer);
		writer.flush();
	}
	
	/**
	 * The peer's HelloMessage picks the framing: version 3 sends this frame bare, version 4 sends
	 * a VERIFIED frame whose body holds this frame. The reader must call from with a hello of the
	 * same version range to accept it.
	 */
	public void write(HelloMessage hello,BufferedSink writer) throws IOException {
		if(hello.getVersion()<4){
			write(writer);
		}else{
			new VerifiedMessage(this).write(writer);
		}
	}
	
	/**
	 * Mirror of write(hello, writer). For version 4 and up only a VERIFIED frame is accepted and
	 * its inner message returned; any other type, a bare message included, fails. The
	 * IllegalArgumentException raised inside the try is caught below and wrapped again, so callers
	 * see it as the cause of another IllegalArgumentException.
	 */
	public static ControlMessage from(HelloMessage hello,BufferedSource reader) throws IOException {
        if (hello.getVersion() < 4) {
            return from(reader);
        }else{
        	if (!TransferUtils.hasMxHeader(reader)) {
                throw new IllegalArgumentException();
            }
            try {
            	short messageType = reader.readShort();
                // The short indexes values() directly: 8 yields VERIFIED, while a negative or too
                // large code throws ArrayIndexOutOfBoundsException, which the catch turns into
                // IllegalArgumentException.
                MessageType type = MessageType.values()[messageType];
                ControlMessage message = type.createMessage();
                message.initFrom(reader);
                if(message instanceof VerifiedMessage){
                    return ((VerifiedMessage)message).getMessage();
                }else{
                	throw new IllegalArgumentException("message should be wrapped.");
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
	
	/**
	 * Parses one bare frame, and also unwraps a VERIFIED frame, so this path reads both framings.
	 * Every failure after the header check, read errors from the source included, reaches the
	 * caller as IllegalArgumentException rather than IOException.
	 */
	public static ControlMessage from(BufferedSource reader) throws IOException {
        if (!TransferUtils.hasMxHeader(reader)) {
            throw new IllegalArgumentException();
        }
        try {
            short messageType = reader.readShort();
            MessageType type = MessageType.values()[messageType];
            ControlMessage message = type.createMessage();
            message.initFrom(reader);
            if(message instanceof VerifiedMessage){
                return ((VerifiedMessage)message).getMessage();
            }else{
            	return message;
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
	
	/**
	 * Must return this class's MessageType ordinal, because from uses the code read from the
	 * stream to choose the class that parses the body.
	 */
	public abstract int type();
	
	/**
	 * Must consume exactly the bytes its writeTo produced, since the next frame starts right after
	 * them.
	 */
	public abstract void initFrom(BufferedSource reader) throws IOException;
	
	public static Charset charset(){
		return Charset.forName("utf-8");
	}
	
	/**
	 * Builds a new Gson with default settings on each call, so fields holding null are left out of
	 * the JSON.
	 */
	public static Gson gson(){
		return new GsonBuilder().create();
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at call sites, so the checked exception is thrown as
		// is without wrapping. The return type only lets callers write throw sneakyThrow(e), so
		// the compiler sees that branch end.
		throw (T) thrown;
	}

    /**
     * Declaration order is the wire format: ordinals run from 0 for USER_INFO to 8 for VERIFIED.
     * Inserting or reordering constants changes type codes and breaks exchange with peers built
     * with the old order.
     */
    public enum MessageType {
        USER_INFO {
            public ControlMessage createMessage() {
                return new UserInfoMessage();
            }
        },
        FILE_LIST {
            public ControlMessage createMessage() {
                return new FileListMessage();
            }
        },
        CANCEL {
            public ControlMessage createMessage() {
                return new CancelMessage();
            }
        },
        HEART_BEAT {
            public ControlMessage createMessage() {
                return new HeartHeatMessage();
            }
        },
        HELLO {
        	public ControlMessage createMessage(){
        		return new HelloMessage();
        	}
        },
        PONG {
        	public ControlMessage createMessage(){
        		return new PongMessage();
        	}
        },
        ICON{
        	public ControlMessage createMessage(){
        		return new IconMessage();
        	}
        },
        CANCELALL{
        	public ControlMessage createMessage(){
        		return new CancelAllMessage();
        	}
        },
        VERIFIED{
        	public ControlMessage createMessage(){
        		return new VerifiedMessage();
        	}
        };

        public abstract ControlMessage createMessage();
    }

    public static class UserInfoMessage extends ControlMessage {

        public String name;

        public String id;

        public UserInfoMessage(){

        }

        public UserInfoMessage(String name, String id) {
            this.name = name;
            this.id = id;
        }

        public int type() {
            return MessageType.USER_INFO.ordinal();
        }

        /**
         * Body is an int byte count, then the UTF-8 JSON of this object's name and id fields.
         */
        public void writeTo(BufferedSink out) throws IOException {
        	byte[] buffer = ControlMessage.gson().toJson(this).getBytes(charset());
        	out.writeInt(buffer.length);
        	out.write(buffer);
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

		/**
		 * Reads the JSON with org.json rather than Gson. getString throws when a key is absent,
		 * and Gson leaves null fields out, so both name and id must be non-null on the sender. The
		 * JSONException escapes unchecked through sneakyThrow.
		 */
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			int length = reader.readInt();
			byte[] buffer = reader.readByteArray(length);
			try {
				JSONObject object = new JSONObject(new String(buffer,charset()));
				name = object.getString("name");
				id = object.getString("id");
			} catch (JSONException e) {
				throw sneakyThrow(e);
			}
		}
    }

    public static class FileListMessage extends ControlMessage {
    	

        public FileListMessage() {
            this.fileCellList = new ArrayList<FileCell>();
        }

        public List<FileCell> fileCellList;

        public int type() {
            return MessageType.FILE_LIST.ordinal();
        }
        
        /**
         * Body is a short cell count, then for each cell an int length and the cell's UTF-8 JSON.
         */
        public void writeTo(BufferedSink out) throws IOException {
        	out.writeShort(this.fileCellList.size());
            for (FileCell cell : this.fileCellList) {
            	byte[] bytes = gson().toJson(cell).getBytes(charset());
            	out.writeInt(bytes.length);
            	out.write(bytes);
            }
        }

        public List<FileCell> getFileCellList() {
            return fileCellList;
        }
		/**
		 * Appends to fileCellList, which the constructor creates empty. Cells already present stay
		 * ahead of the ones read here.
		 */
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			int size = reader.readShort();
			for(int i=0;i<size;i++){
				int len = reader.readInt();
				byte[] buffer = reader.readByteArray(len);
				String json = new String(buffer,charset());
				Object result = ControlMessage.gson().fromJson(json, (Type) FileCell.class);
				FileCell cell = (FileCell) result;
				this.fileCellList.add(cell);
			}
		}
		public void setFileCellList(List<FileCell> fileCellList){
			this.fileCellList = fileCellList;
		}
		
		public static String iconToString(Drawable drawable){
			return "";
		}
		
		/**
		 * Describes one listed file, sent on the wire as Gson JSON of its public fields and
		 * between Android components as a Parcelable.
		 */
		public static class FileCell implements Parcelable {

	        public String name;
	        public String hash;
	        public String iconUrl;
	        public int type;
	        public long size;
	        public String suffix;
	        public int id;
	        public String packageName;

	        public String getHash() {
	            return hash;
	        }

	        public String getIconUrl() {
	            return iconUrl;
	        }

	        public int getId() {
	            return id;
	        }

	        public String getName() {
	            return name;
	        }

	        public String getPackageName() {
	            return packageName;
	        }

	        public long getSize() {
	            return size;
	        }

	        public String getSuffix() {
	            return suffix;
	        }

	        public int getType() {
	            return type;
	        }

	        public int describeContents() {
	            return 0;
	        }

	        public void writeToParcel(Parcel dest, int flags) {
	            dest.writeString(name);
	            dest.writeString(hash);
	            dest.writeString(iconUrl);
	            dest.writeInt(type);
	            dest.writeLong(size);
	            dest.writeString(suffix);
	            dest.writeInt(id);
	            dest.writeString(packageName);
	        }

	        public static final Parcelable.Creator<FileCell> CREATOR = new Parcelable.Creator<FileCell>() {

	            public FileCell createFromParcel(Parcel source) {
	                return new FileCell(source);
	            }

	            public FileCell[] newArray(int size) {
	                return new FileCell[size];
	            }
	        };

	        /**
	         * Reads fields in the same order writeToParcel writes them, so the two must change
	         * together.
	         */
	        public FileCell(Parcel parcel) {
	            this.name = parcel.readString();
	            this.hash = parcel.readString();
	            this.iconUrl = parcel.readString();
	            this.type = parcel.readInt();
	            this.size = parcel.readLong();
	            this.suffix = parcel.readString();
	            this.id = parcel.readInt();
	            this.packageName = parcel.readString();
	        }

	        /**
	         * Gson in FileListMessage.initFrom can build cells through this no-argument
	         * constructor before setting fields from the JSON.
	         */
	        public FileCell() {
	        }

	        public void setHash(String hash) {
	            this.hash = hash;
	        }

	        public void setIconUrl(String iconUrl) {
	            this.iconUrl = iconUrl;
	        }

	        public void setId(int id) {
	            this.id = id;
	        }

	        public void setName(String name) {
	            this.name = name;
	        }

	        public void setPackageName(String packageName) {
	            this.packageName = packageName;
	        }

	        public void setSize(long size) {
	            this.size = size;
	        }

	        public void setSuffix(String suffix) {
	            this.suffix = suffix;
	        }

	        public void setType(int type) {
	            this.type = type;
	        }
	    }
    }

    public static class CancelMessage extends ControlMessage {

        public int id;

        public int type() {
            return MessageType.CANCEL.ordinal();
        }
        
        /**
         * Body is only the 4-byte id.
         */
        public void writeTo(BufferedSink out) throws IOException {
        	out.writeInt(this.id);
        }

        public int getId() {
            return id;
        }

		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			this.id = reader.readInt();
		}

		public void setId(int id) {
			this.id = id;
		}
    }

    /**
     * Has an empty body: the whole frame is the two header bytes and the short type code 3.
     */
    public static class HeartHeatMessage extends ControlMessage {

    	@Override
        public int type() {
            return MessageType.HEART_BEAT.ordinal();
        }

		@Override
		public void writeTo(BufferedSink writer) throws IOException {
			
		}

		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			
		}
    }
    
    /**
     * Its version is what write(hello, writer) and from(hello, reader) compare against 4 to choose
     * bare or verified framing.
     */
    public static class HelloMessage extends ControlMessage{
    	public int type;
    	public int version;
    	public String uuid;
    	public int getType(){
    		return this.type;
    	}
    	public int getVersion(){
    		return this.version;
    	}
    	public String getUuid(){
    		return this.uuid;
    	}
    	public void setType(int type){
    		this.type = type;
    	}
    	public void setVersion(int version){
    		this.version = version;
    	}
    	public void setUuid(String uuid){
    		this.uuid = uuid;
    	}
		@Override
		public int type() {
			return ControlMessage.MessageType.HELLO.ordinal();
		}
		/**
		 * Only the low 16 bits of type are sent. uuid must be non-null, and its UTF-8 byte length
		 * goes out as a short ahead of the bytes.
		 */
		@Override
		public void writeTo(BufferedSink out) throws IOException {
			out.writeShort(this.type);
			out.writeInt(this.version);
			byte[] buffer = uuid.getBytes(charset());
			out.writeShort(buffer.length);
			out.write(buffer);
		}
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			this.type = reader.readShort();
			this.version = reader.readInt();
			final int length = reader.readShort();
			byte[] buffer = reader.readByteArray(length);
			this.uuid = new String(buffer,charset());
		}
    }
    
    /**
     * receivedType holds the type code being answered, and message holds a nested message written
     * as a full frame inside this body.
     */
    public static class PongMessage extends ControlMessage{
    	public int receivedType;
    	public ControlMessage message;
    	public PongMessage(){}
    	public PongMessage(int receivedType){
    		this.receivedType = receivedType;
    	}
    	public int getReceivedType(){
    		return this.receivedType;
    	}
    	public ControlMessage getMessage(){
    		return this.message;
    	}
    	
    	public void setReceivedType(int receivedType){
    		this.receivedType = receivedType;
    	}
    	public void setMessage(ControlMessage message){
    		this.message = message;
    	}
		@Override
		public int type() {
			return ControlMessage.MessageType.PONG.ordinal();
		}
		@Override
		public void writeTo(BufferedSink out) throws IOException {
			// The nested message always goes out as a bare frame, whatever framing carries this
			// PongMessage, and it must be set before writing.
			out.writeShort(this.receivedType);
			message.write(out);
		}
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			this.receivedType = reader.readShort();
			// from accepts the nested frame whether it is bare or VERIFIED.
			this.message = ControlMessage.from(reader);
		}
    }
    
    public static class IconMessage extends ControlMessage{
    	public byte iconType;
    	public int fileId;
    	public byte[] icon;
    	public byte getIconType() {
			return iconType;
		}
		public int getFileId() {
			return fileId;
		}
		public byte[] getIcon() {
			return icon;
		}
    	
    	/**
    	 * Keeps only the low 8 bits: 300 becomes 44, and 200 reads back from getIconType as -56.
    	 */
    	public void setIconType(int type){
    		this.iconType = (byte) type;
    	}
    	public void setFileId(int fileId) {
			this.fileId = fileId;
		}
		public void setIcon(byte[] icon) {
			this.icon = icon;
		}
		@Override
		public int type() {
			return ControlMessage.MessageType.ICON.ordinal();
		}
		@Override
		public void writeTo(BufferedSink out) throws IOException {
			out.writeByte(this.iconType);
			out.writeInt(fileId);
			// Null and empty icons both go out as length 0, and initFrom turns length 0 into null,
			// so an empty array arrives as null.
			if(icon!=null&&icon.length>0){
				out.writeInt(icon.length);
				out.write(icon);
			}else{
				out.writeInt(0);
			}
		}
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			this.iconType = reader.readByte();
			this.fileId = reader.readInt();
			int len = reader.readInt();
			if(len!=0){
				this.icon = reader.readByteArray(len);
			}else{
				this.icon = null;
			}
		}
    	
    }
    
    /**
     * Inherits CancelMessage's id field but sends no body, so a received one keeps id at 0.
     */
    public static class CancelAllMessage extends CancelMessage{
    	@Override
        public int type() {
            return MessageType.CANCELALL.ordinal();
        }

		@Override
		public void writeTo(BufferedSink writer) throws IOException {
			
		}

		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			
		}
    }
    
    /**
     * Wraps another message for peers of version 4 and up. Body is the inner type as a short, an
     * int length with the inner message's complete frame, then an int length with the hash over
     * that frame.
     */
    public static class VerifiedMessage extends ControlMessage{
    	public int messageType;
    	public ControlMessage message;
    	
    	public VerifiedMessage(){}
    	public VerifiedMessage(ControlMessage message){
    		this.message = message;
    		this.messageType = message.type();
    	}
    	public ControlMessage getMessage(){
    		return this.message;
    	}
    	public int getMessageType(){
    		return this.messageType;
    	}
    	public void setMessageType(int type){
    		this.messageType = type;
    	}
    	public void setMessage(ControlMessage message){
    		this.message = message;
    	}
		@Override
		public int type() {
			return ControlMessage.MessageType.VERIFIED.ordinal();
		}
		/**
		 * Derives a 32-byte key from the frame bytes themselves. If data is longer than 32, the
		 * key is its first 32 bytes. Otherwise every slot first holds its own index and data
		 * overwrites the front: a 5-byte frame gives those 5 bytes followed by 5, 6, …, 31, and a
		 * frame of exactly 32 bytes gives the frame itself.
		 */
		private byte[] generateKey(byte[] data){
			byte[] key = new byte[32];
			if(data.length>32)
			{
				System.arraycopy(data, 0, key, 0, key.length);
			}else{
			    for(int i=0;i<key.length;i++){
				    key[i] = (byte) i;
			    }
			    System.arraycopy(data, 0, key, 0, data.length);
			}
			return key;
		}
		@Override
		public void writeTo(BufferedSink out) throws IOException{
			try {
				out.writeShort(this.messageType);
				// The inner frame is built in memory first because its byte length is written
				// before it. Closing the writer flushes it into the array before toByteArray reads
				// it.
				ByteArrayOutputStream bais = new ByteArrayOutputStream();
				Sink sink = Okio.sink(bais);
				BufferedSink writer = Okio.buffer(sink);
				message.write(writer);
				writer.close();
				byte[] data = bais.toByteArray();
				out.writeInt(data.length);
				out.write(data);
				byte[] key = generateKey(data);
				try {
					byte[] hmac = TransferUtils.hmacSha1(data, key);
					out.writeInt(hmac.length);
					out.write(hmac);
				} catch (Exception e) {
					e.printStackTrace();
					throw new IOException(e);
				}
			} catch (Throwable t) {
				throw sneakyThrow(t);
			}
		}
		@Override
		public void initFrom(BufferedSource reader) throws IOException {
			// messageType is stored, but the inner frame's own type code decides which class is
			// built.
			this.messageType = reader.readShort();
			int len = reader.readInt();
            byte[] data = reader.readByteArray(len);
            len = reader.readInt();
            byte[] hash = reader.readByteArray(len);
            byte[] key = generateKey(data);
            try {
				// A mismatch throws RuntimeException, which the catch below wraps in an
				// IOException along with any failure of the hash call. Through from, this reaches
				// callers as IllegalArgumentException.
				if(!check(hash,TransferUtils.hmacSha1(data, key))){
					throw new RuntimeException("message broken.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw sneakyThrow(new IOException(e));
			}
            Source source = Okio.source(new ByteArrayInputStream(data));
            reader = Okio.buffer(source);
            // Parses the inner message from the checked bytes alone, so nothing past them is read
            // from the outer stream.
            this.message = ControlMessage.from(reader);
		}
		/**
		 * True only when both arrays have equal length and match byte for byte; it returns false
		 * at the first difference.
		 */
		private boolean check(byte[] hash,byte[] target){
			if(hash.length!=target.length){
				return false;
			}
			for(int i=0;i<hash.length;i++){
				byte a = hash[i];
				byte b = target[i];
				if(a!=b){
					return false;
				}
			}
			return true;
		}
    }
}
