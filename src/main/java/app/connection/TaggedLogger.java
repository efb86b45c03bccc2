/*
 * Mutable holder whose three public fields mean different things per constructor: log tag, minimum
 * loggable level and message prefix; an interleaved key/value array plus pair count for building a
 * PackedMap; or plain slots set by callers.
 */
package app.connection;

import android.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public final class TaggedLogger {

  public Object tag;
  public int level;
  public Object prefix;

  public TaggedLogger() {
  }

  /**
   * Uses {@code tag} as the log tag and joins {@code setName} into a prefix of the form
   * "[a,b] ". Tags longer than 23 characters are rejected.
   */
  public TaggedLogger(String tag, String... setName) {
    StringBuilder prefix = new StringBuilder();
    int count = setName.length;
    if (count == 0) {
		prefix.append("");
	} else {
		prefix.append('[');
      
		for (int o = 0; o < count; o++) {
			String name = setName[o];
        
			// The length is 1 right after the bracket, so the first name gets no comma; {"a","b"}
			// gives "[a,b] ".
			if (prefix.length() > 1) {
			    prefix.append(",");
			}
			prefix.append(name);
		}
		prefix.append("] ");
    }
    this.prefix = prefix.toString();
    
    this.tag = tag;
    int maximumLength = 23;
    Object[] reason;
    int currentLevel;
    
    if (tag.length() > maximumLength) {
    reason = new Object[]{tag, maximumLength};

        throw new IllegalArgumentException(String.format("tag \"%s\" is longer than the %d character maximum", reason));
     }
    
    // Lowest level from VERBOSE (2) to ASSERT (7) that is loggable for the tag
    currentLevel = Log.VERBOSE;
    // If no level is loggable, level ends at 8, so logDebug, which needs at most DEBUG (3), writes
    // nothing.
    while (currentLevel <= Log.ASSERT && !Log.isLoggable(tag, currentLevel)) {
		currentLevel += 1;
    }
    this.level = currentLevel;
  }

  public maps.PackedMap build() {
    maps.DuplicateEntry duplicate = (maps.DuplicateEntry) this.prefix;
	if (duplicate != null) {
	    throw duplicate.toException();
	  }
    // prefix is checked for a DuplicateEntry both before and after create, so one present at
    // either point is thrown instead of a map returned.
    maps.PackedMap map = maps.PackedMap.create(this.level, (Object[]) this.tag, this);
    
    duplicate = (maps.DuplicateEntry) this.prefix;
	if (duplicate != null) {
	    throw duplicate.toException();
	  }
	return map;
  }


	public void logDebug(Object[] args, String format) {
		if (this.level <= Log.DEBUG) {
		      if (args.length > 0) {
		        format = String.format(Locale.US, format, args);
		      }
		      Log.d((String) this.tag, ((String) this.prefix).concat(format));
		}
	}

  public void addPair(Object key, Object value) {
    // Pair n sits at indexes 2n and 2n+1, and level counts pairs. At level 3 the next pair needs 8
    // slots, so a 6-slot array is expanded before indexes 6 and 7 are written.
    int packet = (this.level + 1) * 2;
    Object[] objectList = (Object[]) this.tag;
    if (packet > objectList.length) {
      this.tag = Arrays.copyOf(objectList, capacity.Capacity.expand(objectList.length, packet));
    }
    checks.EntryChecks.checkEntry(key, value);
    ((Object[]) this.tag)[this.level * 2] = key;
    ((Object[]) this.tag)[(this.level * 2) + 1] = value;
    this.level++;
  }

  public void addAll(Collection pairs) {
    // Grows once for all entries instead of once per pair. Every element must be a Map.Entry.
    int required = (this.level + pairs.size()) * 2;
    Object[] objectList = (Object[]) this.tag;
    if (required > objectList.length) {
      this.tag = Arrays.copyOf(objectList, capacity.Capacity.expand(objectList.length, required));
    }
    Iterator iterator = pairs.iterator();
    
    while (iterator.hasNext()) {
      // Elements that are not Map.Entry throw here; addPair then finds room already made.
      Map.Entry entry = (Map.Entry) iterator.next();
  
      addPair(entry.getKey(), entry.getValue());
    }
  }

  public TaggedLogger(int i) {
    this.tag = new Object[(i * 2)];
    this.level = 0;
  }
}
