/*
 * Turns DiscoveryBuilder requests into RxJava Completables. On each subscription, a discover
 * method asks the builder for a record with a completion callback, submits it to the
 * DialogueManager, and completes or errors once the callback reports the record's status. If the
 * builder returns null, the Completable errors at once and nothing is submitted.
 * queryDiscoveryOperations gathers the futures of discovery records the manager currently tracks
 * and completes when all of them have finished. Nothing is built or sent until subscription, and
 * every subscription submits a fresh record.
 */
package com.telnoren.rhad.ui;

import com.telnoren.dialogues.DialogueManager;
import com.telnoren.dialogues.DialogueRecord;
import com.telnoren.rapidconnectconnections.SerialUtil;
import com.telnoren.rapidconnectdevice.DiscoverAttributeListRecord;
import com.telnoren.rapidconnectdevice.DiscoverAttributeValuesRecord;
import com.telnoren.rapidconnectdevice.DiscoverClusterListRecord;
import com.telnoren.rapidconnectdevice.DiscoverEndpointListRecord;
import com.telnoren.rapidconnectdevice.DiscoverNodesRecord;
import com.telnoren.rapidconnectdevice.DiscoveryBuilder;
import com.telnoren.rapidconnectdevice.DiscoveryRecord;
import com.telnoren.rapidconnectdevice.zcl.AttributeRecord;
import com.telnoren.rapidconnectdevice.zcl.ZigBee;
import com.telnoren.serial.types.ClusterID;
import com.telnoren.serial.types.ClusterSideEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt8;

import io.reactivex.Completable;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

public class DiscoveryHandler
{

    /**
     * Runs the submitted records and supplies the futures for queryDiscoveryOperations.
     */
    private final DialogueManager mDialogueManager;
    /**
     * Builds each discovery record and attaches the status callback to it.
     */
    private final DiscoveryBuilder mDiscoveryManager;

    public DiscoveryHandler(DialogueManager dialogueManager, DiscoveryBuilder manager)
    {
        mDialogueManager = dialogueManager;
        mDiscoveryManager = manager;
    }

    public Completable queryDiscoveryOperations()
    {
        // The filter keeps only futures whose record is a DiscoveryRecord; the future argument
        // itself is not examined.
        Collection<CompletableFuture<? extends DialogueRecord>> matchList = mDialogueManager.getCurrentFutures((record, future)
                -> (record instanceof DiscoveryRecord));
        // fromFuture waits on its future in a blocking way, and merge completes only after every
        // inner Completable has, erroring on the first failure. An empty list completes
        // immediately. The parallel stream only speeds up building the list.
        return Completable.merge(matchList.parallelStream()
                .map(future -> Completable.fromFuture(future)).collect(Collectors.toList()));
    }

    public Completable discoverNodes(Object idObject, Integer startIndex)
    {
        return Completable.create(emitter ->
        {
            // The message is built once so both failure paths share it. A null idObject throws
            // here, and Completable.create turns that into an error.
            final String error = "Discover Nodes On " + idObject.toString() + " Failed";
            DiscoverNodesRecord dNRecord = mDiscoveryManager.discoverNodes(idObject, startIndex, record ->
            {
                // SUCCESS completes the Completable; any other status reports the error.
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS)
                {
                    emitter.onComplete();
                } else
                {
                    // After disposal the emitter silently drops onComplete, but onError would go
                    // to RxJava's global error handler, so only the error path checks isDisposed.
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new Throwable(error));
                    }
                }
            });
            // A null record means the builder made no request, so the error fires here and the
            // callback above never runs.
            if (dNRecord == null)
            {
                emitter.onError(new Throwable(error));
            } else
            {
                // Submitting after the callback is attached ensures the final status reaches this
                // emitter.
                mDialogueManager.submit(dNRecord);
            }
        });
    }

    public Completable discoverEndpointList(Object idObject)
    {
        return Completable.create(emitter ->
        {
            final String error = "Discover Endpoint List on " + idObject.toString() + " Failed";
            // Same create, callback, null-check and submit sequence as discoverNodes, with no
            // start index.
            DiscoverEndpointListRecord dELRecord = mDiscoveryManager.discoverEndpointList(idObject, record ->
            {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS)
                {
                    emitter.onComplete();
                } else
                {
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new Throwable(error));
                    }
                }
            });
            if (dELRecord == null)
            {
                emitter.onError(new Throwable(error));
            } else
            {
                mDialogueManager.submit(dELRecord);
            }
        });
    }

    public Completable discoverClusterList(Object idObject, UInt8 endpointId)
    {
        return Completable.create(emitter ->
        {
            // The error message names both the node and the endpoint; a null endpointId throws
            // while it is being built.
            final String error = "Discover Cluster List on Node " + idObject.toString()
                    + " Endpoint " + endpointId.toString() + " Failed";

            // Requests the cluster list of one endpoint on the node.
            DiscoverClusterListRecord dCLRecord = mDiscoveryManager.discoverClusterList(idObject, endpointId, record ->
            {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS)
                {
                    emitter.onComplete();
                } else
                {
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new Throwable(error));
                    }
                }
            });

            if (dCLRecord == null)
            {
                emitter.onError(new Throwable(error));
            } else
            {
                mDialogueManager.submit(dCLRecord);
            }
        });
    }

    public Completable discoverAttributeList(final Object idObject, final UInt8 endpointId,
            final ClusterSideEnum clusterSide,
            final ClusterID clusterId, final UInt16 manufacturerCode)
    {

        return Completable.create(emitter ->
        {
            final String error = "Discover Attribute List on NodeID " + idObject.toString()
                    + " Endpoint " + endpointId.toString()
                    + " Cluster " + SerialUtil.toHexString(clusterId.getBytes(), false, true)
                    + " Side: " + clusterSide.getLabel();

            // APS encryption is turned on only when the cluster equals ZigBee.WWAHU_CID; every
            // other cluster is requested with it off.
            boolean turnOnAPSEncryption = clusterId.equals(ZigBee.WWAHU_CID);

            // The manufacturer code and cluster side are passed through unchanged.
            DiscoverAttributeListRecord dALRecord = mDiscoveryManager.discoverAttributeList(idObject, endpointId, clusterSide, clusterId, manufacturerCode, turnOnAPSEncryption, record ->
            {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS)
                {
                    emitter.onComplete();
                } else
                {
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new Throwable(error));
                    }
                }
            });
            // As in the other methods, a null record errors at once and nothing is submitted.
            if (dALRecord == null)
            {
                emitter.onError(new Throwable(error));
            } else
            {
                mDialogueManager.submit(dALRecord);
            }
        });
    }

    public Completable discoverAttributeValues(final List<AttributeRecord> attributeRecords)
    {
        return Completable.create(emitter ->
        {
            // The message carries no node or attribute details, since the request covers a whole
            // list of records.
            final String error = "Discover Attribute Record Failed";

            // The attribute records are handed to the builder as given, with false passed as the
            // flag argument.
            DiscoverAttributeValuesRecord dAVRecord = mDiscoveryManager.discoverAttributeValues(attributeRecords, false, record ->
            {
                if (record.status == DialogueRecord.DialogueStatusEnum.SUCCESS)
                {
                    emitter.onComplete();
                } else
                {
                    if (!emitter.isDisposed())
                    {
                        emitter.onError(new Throwable(error));
                    }
                }
            });
            // Null from the builder errors immediately; otherwise the record is submitted and its
            // callback settles the Completable.
            if (dAVRecord == null)
            {
                emitter.onError(new Throwable(error));
            } else
            {
                mDialogueManager.submit(dAVRecord);
            }
        });
    }
}
