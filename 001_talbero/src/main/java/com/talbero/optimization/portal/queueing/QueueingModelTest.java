/*
 * Tests QueueServer and QueueingModel on fixed minute offsets. The first test runs a greedy
 * assignment loop over the score-sorted servers and checks where each job lands. The second test
 * checks that resolving conflicts for an inserted job keeps its slot and pushes overlapping
 * reservations behind it.
 */
package com.talbero.optimization.portal.queueing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class QueueingModelTest {
    /**
     * Fixed instant in epoch milliseconds; job(int, int) and at() count minutes from it, so the
     * test does not depend on the clock.
     */
    private static final long BASE = 1700000000000L;

    /**
     * Q1 is busy 0-60 and Q2 30-120 (minutes); Q2 scores better. Each job goes to the first server,
     * in score order, whose first fitting window starts when the job asks.
     */
    @Test
    public void testJobsGoToAServerWhoseWindowFits() {
        QueueServer q1 = server("Q1", job(0, 60));
        QueueServer q2 = server("Q2", job(30, 120));
        q1.setExternalScore(2);
        q2.setExternalScore(1);
        QueueJob touching = job(60, 90);  // Q2 is busy; Q1 is free from 60
        QueueJob early = job(-60, 15);    // Q1 is busy from 0; Q2 from 30
        QueueJob free = job(180, 210);    // fits both
        QueueJob clash = job(30, 75);     // fits neither
        // The lists are wrapped in ArrayList because Arrays.asList lists are fixed-size, and the
        // loop below removes from the unassigned jobs.
        QueueingModel model = new QueueingModel(new ArrayList<>(Arrays.asList(q1, q2)), 1,
                new ArrayList<>(Arrays.asList(touching, early, free, clash)),
                new ArrayList<>(Arrays.asList(new QueueArrival(at(-60), true), new QueueArrival(at(30), false))),
                false, false);

        // After sorting, Q2 (score 1) is tried before Q1 (score 2); that order is why the free
        // job, which fits both, lands on Q2.
        model.sortServersByExternalScore(false);
        for (Iterator<QueueJob> iter = model.getUnassignedJobs().iterator(); iter.hasNext(); ) {
            QueueJob job = iter.next();
            for (QueueServer server : model.getServers()) {
                // A job is taken only if the fitting window starts exactly at its requested start,
                // so a window that would shift the job counts as no fit.
                Date start = server.getFirstFittingTimeWindow(model, job.getReservationStart(), job.getDuration(), false);
                if (job.getReservationStart().equals(start)) {
                    server.getReservations().add(job);
                    // Removing the job through the iterator leaves only jobs that no server took;
                    // the break books each job on at most one server.
                    iter.remove();
                    break;
                }
            }
        }

        // Index 0 is the busy reservation that server() put there; the rest follow in assignment
        // order.
        assertEquals(Arrays.asList(q1.getReservations().get(0), touching), q1.getReservations());
        assertEquals(Arrays.asList(q2.getReservations().get(0), early, free), q2.getReservations());
        assertEquals(Collections.singletonList(clash), model.getUnassignedJobs());
    }

    /**
     * Tomorrow B is booked 3-6 h and C 4-4.9 h; a job inserted at 5-7 h overlaps B only. It keeps
     * its slot, and B and C are pushed after it in start order.
     */
    @Test
    public void testInsertedJobKeepsItsSlot() {
        // Times here are offsets from one day after now, not from BASE.
        long tomorrow = System.currentTimeMillis() + 24 * 3600000L;
        QueueJob b = job(tomorrow, 180, 360);
        QueueJob c = job(tomorrow, 240, 294);
        QueueJob inserted = job(tomorrow, 300, 420);
        QueueServer server = server("Q1", b);
        server.getReservations().add(c);

        assertTrue(server.resolveReservationTimeConflicts(inserted));

        assertEquals(new Date(tomorrow + 300 * 60000L), inserted.getReservationStart());
        // The inserted job ends at 420 minutes, so b starts at 420 and, being 180 minutes long,
        // ends at 600.
        assertEquals(inserted.getReservationEnd(), b.getReservationStart());
        // So c, 54 minutes long, starts at 600 and ends at 654.
        assertEquals(b.getReservationEnd(), c.getReservationStart());
    }

    /**
     * Each server starts with one reservation, its busy window, and its paired-server key record
     * is overridden to return null.
     */
    private static QueueServer server(String inKey, QueueJob inReservation) {
        List<QueueJob> reservations = new ArrayList<>(Collections.singletonList(inReservation));
        return new QueueServer(reservations, null, QueueServerClass.getUndefinedTransferTypeRequest(),
                new QueueServer.QSKeyRecord(inKey, 1), inKey, inKey) {
            @Override
            public QSKeyRecord getPairedServerKeyRecord() {
                return null;
            }
        };
    }

    private static QueueJob job(int inStartMinute, int inEndMinute) {
        return job(BASE, inStartMinute, inEndMinute);
    }

    /**
     * The int minute count is multiplied by a long, so the product is computed in long. For
     * example, job(30, 120) spans BASE + 1,800,000 ms to BASE + 7,200,000 ms.
     */
    private static QueueJob job(long inBase, int inStartMinute, int inEndMinute) {
        return new QueueJob(new QueueTimeWindow(new Date(inBase + inStartMinute * 60000L), new Date(inBase + inEndMinute * 60000L)), null, null, 1, null,
                QueueJob.JobDirection.UNDEFINED, QueueServerClass.getUndefinedTransferTypeRequest(),
                QueueJob.JobUrgency.UNDEFINED);
    }

    private static Date at(int inMinute) {
        return new Date(BASE + inMinute * 60000L);
    }
}
