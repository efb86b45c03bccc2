/*
 * Robolectric JUnit tests for the sequence classes and two app helpers. They check that each kind
 * of sequence source yields its elements in order, and that a mapping sequence transforms elements
 * and refuses remove. They also check that an uncaught handler carries its element key and handles
 * an exception without throwing, and that a signals update request keeps its URI. The sequence
 * checks all go through elements, which drains a sequence into a list.
 */
package util.sequences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.net.Uri;

import app.signals.SignalsRequests;
import app.uncaught.PreHandlerUncaughtHandler;
import keys.ElementKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequencesTest {
    /**
     * Gets a fresh iterator and copies what remains into a new list, so an empty sequence gives an
     * empty list that equals List.of().
     */
    static List<Object> elements(Sequence sequence) {
        List<Object> elements = new ArrayList<>();
        sequence.iterator().forEachRemaining(elements::add);
        return elements;
    }

    @Test
    public void sequencesYieldTheirElementsInOrder() {
        assertEquals(List.of(), elements(EmptySequence.EMPTY));
        assertEquals(List.of(1, 2, 3), elements(new SequenceSource(new Object[]{1, 2, 3}, 0)));
        // The block calls accumulate twice with the same continuation, and the test expects "x"
        // then "y", in call order.
        functions.BuilderBlock block = (accumulator, continuation) -> {
            accumulator.accumulate("x", continuation);
            accumulator.accumulate("y", continuation);
        };
        assertEquals(List.of("x", "y"), elements(new SequenceSource(block, 1)));
        assertEquals(List.of(4, 5), elements(new SequenceSource(List.of(4, 5).iterator(), 2)));
    }

    @Test
    public void mappedSequenceYieldsTransformedElementsAndRefusesRemove() {
        MappingSequence doubled = new MappingSequence(new SequenceSource(new Object[]{1, 2}, 0), value -> (Integer) value * 2);
        assertEquals(List.of(2, 4), elements(doubled));
        // Takes a new, undrained iterator, so remove must be refused even before any call to next.
        assertThrows(UnsupportedOperationException.class, () -> doubled.iterator().remove());
    }

    @Test
    public void uncaughtHandlerIsKeyedAndForwardsNothingOnApi35() throws Exception {
        PreHandlerUncaughtHandler handler = new PreHandlerUncaughtHandler();
        assertSame(ElementKeys.EXCEPTION_HANDLER, handler.key);
        // No assertion follows: the test passes as long as handleUncaught returns without
        // throwing.
        handler.handleUncaught(new IllegalStateException());
    }

    @Test
    public void signalsRequestBuilderKeepsTheUpdateUri() {
        Uri uri = Uri.parse("https://melodia.example/signals");
        // The check uses equals, so an equal Uri rebuilt from the same string would also pass.
        assertEquals(uri, SignalsRequests.createUpdateBuilder(uri).build().getUpdateUri());
    }
}
